/*
 * Response with an untyped Object module for hot searches.
 */
package com.aldelin.linkage.api.response;

public class HotSearchResponse extends BaseResponse<Object> {
}
