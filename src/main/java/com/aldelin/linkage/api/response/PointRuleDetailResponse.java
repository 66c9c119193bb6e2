/*
 * Response whose module stays an untyped Object.
 */
package com.aldelin.linkage.api.response;

public class PointRuleDetailResponse extends BaseResponse<Object> {
}
