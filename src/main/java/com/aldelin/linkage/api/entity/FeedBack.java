package com.aldelin.linkage.api.entity;

/**
 * A feedback the user sent, with the reply to it (null until answered).
 */
public class FeedBack {
    public String advice;
    public long createDate;
    public String replyContent;
}
