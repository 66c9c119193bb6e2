/*
 * Response whose module is a page of MemberEntity rows.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.MemberEntity;
import com.aldelin.linkage.api.entity.PageEntity;

public class VolunteerPersonListResponse extends BaseResponse<PageEntity<MemberEntity>> {
}
