/*
 * Response carrying SignPoints, the points a daily sign-in gave.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.SignPoints;

public class GlobalConfigResponse extends BaseResponse<SignPoints> {
}
