/*
 * Sends each request through one shared okhttp client with an asynchronous enqueue, so the caller
 * never blocks, and then posts the outcome to the main thread. A network failure, a non-success
 * status or an exception while parsing becomes an ApiException for onError, and a parsed result
 * goes to onSuccess. Whether to call back at all is decided on the main thread when the post runs.
 */
package com.aldelin.mobilelibrary.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.network.BaseRequest;
import com.aldelin.mobilelibrary.network.RequestCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Sends requests with okhttp off the main thread and hands the result to the request's callback
 * on the main thread.
 */
public class Http {

    /**
     * One client serves every request, so its connections are reused. It waits up to 15 seconds to
     * connect and up to 30 seconds for reads.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Sends the request for a page: the result is dropped when the page has finished by then.
     */
    public static void get(BaseRequest<?> request, Activity activity, boolean async) {
        execute(request, activity);
    }

    /**
     * Sends the request without binding it to a page.
     */
    public static void send(BaseRequest<?> request) {
        execute(request, null);
    }

    private static <T> void execute(final BaseRequest<T> request, final Activity activity) {
        client.newCall(request.buildRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(request, activity, null, new ApiException("网络连接失败，请稍后重试", e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status, such as 500, becomes an error that carries the status code
                    // and has no cause. The body is not parsed in that case.
                    if (!response.isSuccessful()) {
                        deliver(request, activity, null,
                                new ApiException("服务器错误(" + response.code() + ")", null));
                        return;
                    }
                    // parseResponse has to read everything it needs here, because the finally
                    // block closes the response right after this.
                    deliver(request, activity, request.parseResponse(response), null);
                } catch (Exception e) {
                    deliver(request, activity, null, new ApiException("数据解析失败", e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliver(final BaseRequest<T> request, final Activity activity, final T result,
                                    final ApiException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RequestCallback<T> callback = request.getCallback();
                // This is checked when the post runs, not when the answer arrived, so a page that
                // finished in between gets nothing. Without a page, only a missing callback stops
                // delivery.
                if (callback == null || (activity != null && activity.isFinishing())) {
                    return;
                }
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }
}
