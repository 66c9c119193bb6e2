package com.aldelin.linkage.api.entity;

/**
 * A banner ad of the home page. jumpType 1 opens linkUrl in the browser, 2 opens the operation
 * notice operationNoticeId.
 */
public class ActiveEntity {

    public long id;

    public int jumpType;

    public long operationNoticeId;

    public String androidImgUrl;

    public String title;

    public String linkUrl;

    public String shareUrl;

    public String description;
}
