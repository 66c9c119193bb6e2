/*
 * Response whose module is a page of home RecommentEntity items.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.entity.RecommentEntity;

public class RecommendResponse extends BaseResponse<PageEntity<RecommentEntity>> {
}
