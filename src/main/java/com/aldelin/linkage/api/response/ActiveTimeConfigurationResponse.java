/*
 * Untyped response: its module is parsed as a plain Object.
 */
package com.aldelin.linkage.api.response;

public class ActiveTimeConfigurationResponse extends BaseResponse<Object> {
}
