package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.CommodityConfig;
import com.aldelin.linkage.api.entity.PageEntity;

public class CommodityConfigListResponse extends BaseResponse<PageEntity<CommodityConfig>> {
}
