/*
 * Response with an untyped Object module, read only for success.
 */
package com.aldelin.linkage.api.response;

public class AreaCaptureResponse extends BaseResponse<Object> {
}
