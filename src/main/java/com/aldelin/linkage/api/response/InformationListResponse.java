/*
 * Response whose module is a page of UserBasicInfo rows.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.entity.UserBasicInfo;

public class InformationListResponse extends BaseResponse<PageEntity<UserBasicInfo>> {
}
