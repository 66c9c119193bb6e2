package com.aldelin.linkage.api.entity;

/**
 * A handling step of a clue; informationState 2 is finished.
 */
public class InformationStepVo {

    public int informationState;

    public long score;

    public String officialReply;
}
