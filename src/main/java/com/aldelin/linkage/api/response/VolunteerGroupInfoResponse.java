/*
 * Response carrying one VolunteerGroupInfo object as its module.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.VolunteerGroupInfo;

public class VolunteerGroupInfoResponse extends BaseResponse<VolunteerGroupInfo> {
}
