package com.aldelin.linkage.api.entity;

/**
 * A user who praised an information; praiseDate is a millisecond timestamp as text.
 */
public class PriseUser {

    public String nickName;

    public String headerUrl;

    public String praiseDate;

    public Long certifiedType;
}
