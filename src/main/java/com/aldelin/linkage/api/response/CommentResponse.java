/*
 * Response whose module is parsed as an untyped Object.
 */
package com.aldelin.linkage.api.response;

public class CommentResponse extends BaseResponse<Object> {
}
