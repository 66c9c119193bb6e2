/*
 * Response whose module is a page of InformationVo clue rows.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.entity.PageEntity;

public class ClueListResponse extends BaseResponse<PageEntity<InformationVo>> {
}
