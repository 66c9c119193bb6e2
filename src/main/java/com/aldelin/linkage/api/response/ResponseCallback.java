/*
 * Callback adapter that forwards onSuccess to onResponse and onError to onFailure(ApiException),
 * so a subclass overrides only the hooks it needs. Every hook does nothing by default.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.network.RequestCallback;

public class ResponseCallback<T> implements RequestCallback<T> {

    @Override
    public void onSuccess(T response) {
        onResponse(response);
    }

    public void onResponse(T response) {
    }

    @Override
    public void onError(ApiException e) {
        onFailure(e);
    }

    public void onFailure(ApiException e) {
    }

    /**
     * The request could not be built, so nothing was sent.
     */
    public void onFailure() {
    }
}
