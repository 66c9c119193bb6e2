/*
 * Response whose module is a page of bare Information items.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.PageEntity;

public class OperationNoticeListResponse extends BaseResponse<PageEntity<Information>> {
}
