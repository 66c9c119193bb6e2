/*
 * Response whose module is a page of PriseUser praisers.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.entity.PriseUser;

public class PraiseListResponse extends BaseResponse<PageEntity<PriseUser>> {
}
