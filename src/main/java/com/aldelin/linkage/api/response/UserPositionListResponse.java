/*
 * Response whose module is a page of HistorySignEntity sign-ins.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.HistorySignEntity;
import com.aldelin.linkage.api.entity.PageEntity;

public class UserPositionListResponse extends BaseResponse<PageEntity<HistorySignEntity>> {
}
