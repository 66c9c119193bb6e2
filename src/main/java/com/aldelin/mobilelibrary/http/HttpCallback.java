package com.aldelin.mobilelibrary.http;

import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.network.RequestCallback;

/**
 * Callback for an answer that is the bare entity, with no response wrapper.
 */
public abstract class HttpCallback<T> implements RequestCallback<T> {

    @Override
    public void onError(ApiException e) {
    }
}
