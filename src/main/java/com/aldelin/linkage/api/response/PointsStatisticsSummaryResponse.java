/*
 * Response carrying one Rank: a user's points and ranking.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.Rank;

public class PointsStatisticsSummaryResponse extends BaseResponse<Rank> {
}
