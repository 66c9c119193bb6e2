/*
 * Response whose module is a page of ActivityTeam rows.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.ActivityTeam;
import com.aldelin.linkage.api.entity.PageEntity;

public class ActivityTeamListResponse extends BaseResponse<PageEntity<ActivityTeam>> {
}
