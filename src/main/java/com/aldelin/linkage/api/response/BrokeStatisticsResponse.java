/*
 * Response carrying the home page's ClueStatistics counts as its module.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.ClueStatistics;

public class BrokeStatisticsResponse extends BaseResponse<ClueStatistics> {
}
