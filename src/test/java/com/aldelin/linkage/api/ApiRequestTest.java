/*
 * Checks, under Robolectric, how ApiRequest turns added parameters into an OkHttp Request. The GET
 * test reads the query back from the built URL, rebuilds the sorted map of everything before the
 * trailing sign and compares SignUtil.signParams over it with the sent sign. The POST test does
 * the same over the JSON body, then expects a body holding nested JSON to carry no sign inside and
 * an MD5 of the raw body text in a header instead. The last test saves a user through App and
 * expects the built request to carry that user's sid header.
 */
package com.aldelin.linkage.api;

import android.net.Uri;

import com.aldelin.linkage.App;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.api.response.BooleanResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The rules every request rests on: defaults, GET query versus POST body, the sign and the session.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    /**
     * Drains the request body into an Okio buffer and decodes it as UTF-8; it is only called with
     * POST requests, which have a body.
     */
    private static String body(Request request) throws Exception {
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        return buffer.readUtf8();
    }

    @Test
    public void getCarriesSortedDefaultsAndASignOverThemLast() throws Exception {
        ApiRequest<BooleanResponse> request = new ApiRequest<>("http://127.0.0.1/x", BooleanResponse.class, null);
        request.addParam("mobileType", "1");
        request.addParam("page", 2);
        request.addParam("x", 3.0);
        // A null String value is expected to be dropped, so the query has no such key at all.
        request.addParam("skipped", (String) null);
        // The value mixes a pair separator, a space, non-ASCII text and a plus sign, so reading it
        // back decoded checks the encoding round trip.
        request.addParam("keyword", "a&b =中+");
        HttpUrl url = request.buildRequest().url();

        assertEquals("1", url.queryParameter("mobileType"));
        assertEquals("YOUR_APP_KEY", url.queryParameter("appKey"));
        assertEquals("3", url.queryParameter("apiVersion"));
        assertEquals("3.0", url.queryParameter("x"));
        assertNull(url.queryParameter("skipped"));
        assertEquals("a&b =中+", url.queryParameter("keyword"));
        // No user is saved in this test, so no session header is expected.
        assertNull(request.buildRequest().header("sid"));

        String query = url.encodedQuery();
        // The sign is expected after all other parameters, so everything before the last "&sign="
        // is exactly the signed part.
        String unsigned = query.substring(0, query.lastIndexOf("&sign="));
        TreeMap<String, String> params = new TreeMap<>();
        for (String pair : unsigned.split("&")) {
            // Each pair is split at its first '=' and its value URL-decoded; the TreeMap keeps
            // keys sorted, matching the map that signParams is given.
            params.put(pair.substring(0, pair.indexOf('=')), Uri.decode(pair.substring(pair.indexOf('=') + 1)));
        }
        assertEquals(Uri.decode(unsigned), request.toString());
        assertEquals(SignUtil.signParams(params), url.queryParameter("sign"));
    }

    @Test
    public void postSignsInTheBodyOrInTheHeaderWithBodyParams() throws Exception {
        ApiRequest<BooleanResponse> plain = new ApiRequest<>("http://127.0.0.1/x", BooleanResponse.class, null);
        plain.usePost();
        plain.addParam("id", 7L);
        Request request = plain.buildRequest();
        // A POST leaves the URL without any query.
        assertEquals("http://127.0.0.1/x", request.url().toString());
        JSONObject json = new JSONObject(body(request));
        assertEquals("7", json.getString("id"));
        // The sign is removed before the other keys are collected, since it is not part of what it
        // signs.
        String sign = (String) json.remove("sign");
        TreeMap<String, String> params = new TreeMap<>();
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, json.getString(key));
        }
        assertEquals(SignUtil.signParams(params), sign);
        // A flat body carries its sign inside the JSON, so no sign header is expected.
        assertNull(request.header("sign"));

        ApiRequest<BooleanResponse> nested = new ApiRequest<>("http://127.0.0.1/x", BooleanResponse.class, null);
        nested.usePost();
        nested.addObjectParam("information", new JSONObject().put("contentText", "hi"));
        nested.addArrayParam("files", new JSONArray());
        request = nested.buildRequest();
        String text = body(request);
        // With nested JSON values the sign moves out of the body into the header as the MD5 of the
        // exact body text, so any change to that text changes the expected sign.
        assertFalse(new JSONObject(text).has("sign"));
        assertEquals("hi", new JSONObject(text).getJSONObject("information").getString("contentText"));
        assertEquals(SignUtil.md5(text), request.header("sign"));
    }

    @Test
    public void aLoggedInUserSendsItsSession() {
        UserBasicInfo info = new UserBasicInfo();
        info.id = "1001";
        info.sid = "s-1";
        // Saving a user with a sid is what makes the next built request send that sid.
        App.getInstance().getUser().saveUser(info);
        ApiRequest<BooleanResponse> request = new ApiRequest<>("http://127.0.0.1/x", BooleanResponse.class, null);
        assertEquals("s-1", request.buildRequest().header("sid"));
    }
}
