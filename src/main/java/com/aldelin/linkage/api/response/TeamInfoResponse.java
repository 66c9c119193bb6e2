/*
 * Response carrying one TeamInfo object as its module.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.TeamInfo;

public class TeamInfoResponse extends BaseResponse<TeamInfo> {
}
