package com.aldelin.linkage.api.response;

/**
 * The wrapper every endpoint answers with:
 * {"response": {"success": ..., "errCode": ..., "errDesc": ..., "module": ...}}.
 * Each XResponse extends BaseResponse with a concrete module type, so Gson resolves M.
 */
public class BaseResponse<M> {

    public Body<M> response;

    public boolean isSuccess() {
        return response != null && response.success;
    }

    public String getErrorMessage() {
        return response == null ? null : response.errDesc;
    }

    public String getErrorCode() {
        return response == null ? null : response.errCode;
    }

    public static class Body<M> {

        public boolean success;

        public String errCode;

        public String errDesc;

        public M module;

        public M getModule() {
            return module;
        }
    }
}
