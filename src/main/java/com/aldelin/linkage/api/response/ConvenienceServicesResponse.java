/*
 * Response whose module is kept as an untyped Object.
 */
package com.aldelin.linkage.api.response;

public class ConvenienceServicesResponse extends BaseResponse<Object> {
}
