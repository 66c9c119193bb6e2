/*
 * Response carrying one VolunteerPersonInfo object as its module.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.VolunteerPersonInfo;

public class VolunteerPersonInfoResponse extends BaseResponse<VolunteerPersonInfo> {
}
