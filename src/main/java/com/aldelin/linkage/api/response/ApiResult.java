/*
 * Response whose module is a page of TeamEntity rows.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.entity.TeamEntity;

public class ApiResult extends BaseResponse<PageEntity<TeamEntity>> {
}
