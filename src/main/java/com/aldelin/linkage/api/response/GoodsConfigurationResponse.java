/*
 * Response whose module is parsed as a plain Object.
 */
package com.aldelin.linkage.api.response;

public class GoodsConfigurationResponse extends BaseResponse<Object> {
}
