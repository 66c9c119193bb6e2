/*
 * Response whose module is a page of WeeklySelection items.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.entity.WeeklySelection;

public class ChoiceListResponse extends BaseResponse<PageEntity<WeeklySelection>> {
}
