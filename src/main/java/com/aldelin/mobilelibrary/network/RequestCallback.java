package com.aldelin.mobilelibrary.network;

import com.aldelin.mobilelibrary.exception.ApiException;

/**
 * Receives the result of a request on the main thread.
 */
public interface RequestCallback<T> {

    void onSuccess(T response);

    void onError(ApiException e);
}
