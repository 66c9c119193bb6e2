package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.ActiveScoreEntity;

import java.util.ArrayList;

public class StoreImageConfigListResponse extends BaseResponse<ArrayList<ActiveScoreEntity>> {
}
