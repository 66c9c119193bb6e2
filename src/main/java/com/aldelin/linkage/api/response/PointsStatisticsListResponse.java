/*
 * Response whose module is a page of Rank ranking rows.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.entity.Rank;

public class PointsStatisticsListResponse extends BaseResponse<PageEntity<Rank>> {
}
