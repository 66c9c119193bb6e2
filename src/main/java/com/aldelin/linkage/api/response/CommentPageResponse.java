/*
 * Response whose module is a page of CommentVo comments.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.CommentVo;
import com.aldelin.linkage.api.entity.PageEntity;

public class CommentPageResponse extends BaseResponse<PageEntity<CommentVo>> {
}
