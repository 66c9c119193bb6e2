/*
 * Response with an Object module; callers mostly read only success.
 */
package com.aldelin.linkage.api.response;

public class ExchangeCommodityResponse extends BaseResponse<Object> {
}
