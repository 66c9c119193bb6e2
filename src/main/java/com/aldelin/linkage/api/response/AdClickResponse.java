/*
 * Response whose module is not typed and stays an Object.
 */
package com.aldelin.linkage.api.response;

public class AdClickResponse extends BaseResponse<Object> {
}
