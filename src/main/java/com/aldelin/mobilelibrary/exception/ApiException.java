package com.aldelin.mobilelibrary.exception;

/**
 * A request that did not come back with a parsed answer: no network, an HTTP error or an
 * answer that could not be read.
 */
public class ApiException extends Exception {

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
