/*
 * Builds one OkHttp request for an API endpoint and turns its JSON reply into an object of the
 * given class. The constructor fills a sorted parameter map with default fields and, for a
 * logged-in user, adds an sid header. Callers then add parameters, choose GET or POST and may turn
 * signing off. buildRequest reads all of that state when it is called. GET encodes the parameters
 * into a query string ending in a sign; POST merges parameters and body parameters into one JSON
 * body and puts the sign either in that body or in a header. Every add, method switch or signing
 * change must therefore happen before buildRequest.
 */
package com.aldelin.linkage.api;

import android.net.Uri;

import com.google.gson.Gson;
import com.aldelin.linkage.App;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.util.Logger;
import com.aldelin.linkage.util.AppUtil;
import com.aldelin.mobilelibrary.network.BaseRequest;
import com.aldelin.mobilelibrary.network.RequestCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiRequest<T> extends BaseRequest<T> {

    private BaseRequest.Method method;

    private String url;

    protected HashMap<String, String> headers;

    protected HashMap<String, Object> bodyParams;

    /**
     * A TreeMap, so the query string, the JSON fields and toString all list parameters in
     * ascending key order.
     */
    protected TreeMap<String, String> params;

    private Class<T> responseClass;

    private static String charset = "UTF-8";

    /**
     * Read only while the request is being built, so changing it after buildRequest has no effect
     * on a Request already built.
     */
    private boolean signEnabled = true;

    private RequestCallback<T> callback;

    public ApiRequest(String url, Class<T> responseCls, RequestCallback<T> callback) {
        method = BaseRequest.Method.GET;
        responseClass = responseCls;
        // The given url is passed through ClueApi.currentUrl once here, and every later build
        // reuses that result.
        this.url = ClueApi.currentUrl(url);
        this.callback = callback;
        initDefaults();
    }

    /**
     * 添加请求默认参数
     */
    private void initDefaults() {
        params = new TreeMap<>();
        headers = new HashMap<>();
        //post body 参数
        bodyParams = new HashMap<>();
        params.put("appKey", "YOUR_APP_KEY");
        params.put("tqmobile", "true");
        params.put("android_appversion", AppUtil.getVersionName(App.getInstance()));
        // Fixed when this object is constructed, not when the request is sent.
        params.put("requestId", String.valueOf(System.currentTimeMillis()));
        params.put("mobileType", "android");
        params.put("apiVersion", String.valueOf(3));
        User user = App.getInstance().getUser();
        // Login state is checked only once, so an sid obtained after construction is not sent.
        if (user.isLogin()) {
            headers.put("sid", user.getSid());
        }
    }

    @Override
    public T parseResponse(Response response) throws IOException {
        Gson gson = new Gson();
        // The body is read into a String once, logged in full and only then parsed, because it
        // cannot be read a second time.
        String body = response.body().string();
        Logger.log("API", "Response:" + body);
        return gson.fromJson(body, responseClass);
    }

    public void usePost() {
        method = BaseRequest.Method.POST;
    }

    /**
     * Numbers are stored as their String.valueOf text; for example, 2.5 becomes "2.5" and 1e7
     * becomes "1.0E7".
     */
    public void addParam(String key, double value) {
        if (key != null) {
            params.put(key, String.valueOf(value));
        }
    }

    public void addParam(String key, int value) {
        if (key != null) {
            params.put(key, String.valueOf(value));
        }
    }

    public void addParam(String key, long value) {
        if (key != null) {
            params.put(key, String.valueOf(value));
        }
    }

    /**
     * A null key or value is dropped. An existing key, including a default such as apiVersion, is
     * overwritten.
     */
    public void addParam(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /**
     * 新增放入body里面的参数是JsonArray的参数
     *
     * @param key
     * @param parArray
     */
    public void addArrayParam(String key, JSONArray parArray) {
        // Body parameters reach only the POST JSON body; GET requests ignore them.
        if (key != null && parArray != null) {
            bodyParams.put(key, parArray);
        }
    }

    /**
     * 新增放入body里面的参数是JsonObject的参数
     *
     * @param key
     * @param parObject
     */
    public void addObjectParam(String key, JSONObject parObject) {
        if (key != null && parObject != null) {
            bodyParams.put(key, parObject);
        }
    }

    public void setSignEnabled(boolean signEnabled) {
        this.signEnabled = signEnabled;
    }

    public void useGet() {
        method = BaseRequest.Method.GET;
    }

    /**
     * 组Body JSONObject对象 返回String
     */
    private String buildJsonBody() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            //组装Json请求数据的参数
            if (bodyParams.size() > 0) {
                for (Map.Entry<String, Object> entry : bodyParams.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            if (signEnabled) {
                //sign加密统一放入到"head"中
                if (bodyParams.size() > 0) {
                    headers.put("sign", SignUtil.signJson(json));
                } else {
                    //Json请求数据的参数中没有添加其他参数,使用Map来加密
                    json.put("sign", SignUtil.signParams(params));
                }
            }
        } catch (Exception e) {
            // Any JSON or signing failure is only printed, and the JSON built so far is still
            // returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    public RequestBody buildRequestBody() {
        String json = buildJsonBody();
        return RequestBody.create(MediaType.parse("application/json; charset=" + charset), json);
    }

    protected String buildQueryString() {
        String queryString = "";
        // With no params, the URL gets neither a '?' nor a sign.
        if (params.size() == 0) {
            return queryString;
        }

        StringBuilder sbStr = new StringBuilder();
        sbStr.append("?");
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!isFirst) {
                sbStr.append("&");
            } else {
                isFirst = false;
            }
            // Keys and values are URL-encoded; the sign is computed from the values as they are.
            sbStr.append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue()));
        }
        if (signEnabled) {
            try {
                // The sign is appended last and is not encoded; for example, {a=1, b=x y} gives
                // "?a=1&b=x%20y&sign=...". If signing throws, the query is returned without a
                // sign.
                sbStr.append("&").append("sign").append("=").append(SignUtil.signParams(params));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        queryString = sbStr.toString();
        return queryString;
    }

    @Override
    public Request buildRequest() {

        Request.Builder builder = new Request.Builder();

        if (BaseRequest.Method.GET.equals(method)) {
            String queryString = buildQueryString();
            String urlPath = url + queryString;
            Logger.log("API", "GET:" + url + ", 参数:" + params);

            Logger.log("API", "GET:" + urlPath);
            builder.url(urlPath);
        } else {
            // buildRequestBody runs before the header loop below, so a sign header written by
            // buildJsonBody is included.
            builder.url(url).post(buildRequestBody());
        }
        //添加Header
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    @Override
    public RequestCallback<T> getCallback() {
        return this.callback;
    }

    @Override
    public String toString() {
        // Plain key=value pairs joined by '&', with no encoding and no sign.
        StringBuilder sbStr = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sbStr.length() > 0) {
                sbStr.append("&");
            }
            sbStr.append(entry.getKey());
            sbStr.append("=");
            sbStr.append(entry.getValue());
        }
        return sbStr.toString();
    }
}
