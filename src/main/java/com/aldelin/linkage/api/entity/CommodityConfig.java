package com.aldelin.linkage.api.entity;

/**
 * A commodity of the points mall.
 */
public class CommodityConfig {

    public long id;

    public String commodityName;

    public String commodityThumbnailImgUrl;

    public Integer needPoint;

    public Long exchangeBeginTime;

    public Long exchangeEndTime;
}
