/*
 * Response whose module is left untyped as a plain Object.
 */
package com.aldelin.linkage.api.response;

public class AcceptCommodityResponse extends BaseResponse<Object> {
}
