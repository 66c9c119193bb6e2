package com.aldelin.linkage.api.entity;

/**
 * A rolling notice of the home page; jumpType and jumpId tell what it opens.
 */
public class RollText {

    public int jumpType;

    public long jumpId;

    public String contentText;
}
