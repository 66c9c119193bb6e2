package com.aldelin.mobilelibrary.network;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * A request that Http can send: it builds the okhttp request, parses the answer and names the
 * callback that receives the result.
 */
public abstract class BaseRequest<T> {

    public enum Method {
        GET, POST
    }

    public abstract T parseResponse(Response response) throws IOException;

    public abstract Request buildRequest();

    public abstract RequestCallback<T> getCallback();
}
