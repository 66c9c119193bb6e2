/*
 * Response whose module is a Boolean, null when the server omits it.
 */
package com.aldelin.linkage.api.response;

public class BooleanResponse extends BaseResponse<Boolean> {
}
