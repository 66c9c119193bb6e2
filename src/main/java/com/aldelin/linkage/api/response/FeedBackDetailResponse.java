package com.aldelin.linkage.api.response;

public class FeedBackDetailResponse extends BaseResponse<Object> {
}
