/*
 * Response whose module is a page of MyActivityEntity rows.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.MyActivityEntity;
import com.aldelin.linkage.api.entity.PageEntity;

public class ActivityListResponse2 extends BaseResponse<PageEntity<MyActivityEntity>> {
}
