/*
 * Generic response with an Object module; callers check its runtime type, such as Number.
 */
package com.aldelin.linkage.api.response;

public class CommonResponse extends BaseResponse<Object> {
}
