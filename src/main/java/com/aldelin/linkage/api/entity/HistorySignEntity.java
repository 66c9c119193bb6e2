package com.aldelin.linkage.api.entity;

/**
 * A location sign-in; createDate is a millisecond timestamp as text.
 */
public class HistorySignEntity {

    public String createDate;

    public String address;
}
