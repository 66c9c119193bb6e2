/*
 * Response carrying a single TeamEntity as its module.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.TeamEntity;

public class TeamDetailResponse extends BaseResponse<TeamEntity> {
}
