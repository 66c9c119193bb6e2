/*
 * Response carrying a single MyVolunteerGroup object as its module.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.MyVolunteerGroup;

public class ActivityDetailResponse extends BaseResponse<MyVolunteerGroup> {
}
