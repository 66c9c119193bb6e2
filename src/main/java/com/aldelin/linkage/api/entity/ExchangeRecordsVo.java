/*
 * Holds one gift exchange record from the API, together with three named status codes: failed 0,
 * success 1 and check success 2.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class ExchangeRecordsVo implements Serializable{
    private static final long serialVersionUID = 1L;

    public final static int STATE_FAILED  = 0;
    public final static int STATE_SUCCESS = 1;
    public final static int STATE_CHECK_SUCCESS = 2;

    public long id;
    public long exchangeDate;
    public String exchangeNum;
    public String mobile;
    public String nickName;
    public String commodityConfigId;//礼品Id
    public String commodityName;//礼品名称
    public String commodityImgUrl;//礼品图片
    public String commodityThumbnailImgUrl;//礼品图片缩略图地址--兑换记录列表中放入礼品缩略图url
    public String qRCodeFilePath;//兑换查询二维码图片地址
    public long exchangeOverDate;//礼品过期时间
    /**
     * needPoint, commodityType and exchangeStatus are boxed Integers, so each can be null where a
     * missing value has to differ from 0.
     */
    public Integer needPoint;//兑换礼品需要的积分
    public Integer commodityType;//礼品类型
    public Integer exchangeStatus;//兑换状态
    public String acceptStatus;//审核通过状态

}
