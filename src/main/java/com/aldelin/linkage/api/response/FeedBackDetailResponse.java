/*
 * Response carrying one FeedBack with its reply, if any.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.FeedBack;

public class FeedBackDetailResponse extends BaseResponse<FeedBack> {
}
