package com.aldelin.linkage.event;

/**
 * Posted after the user published something; the home and personal pages refresh.
 */
public class RefreshEvent {

    public long id;
    public int type;

    public RefreshEvent(long id, int type) {
        this.id = id;
        this.type = type;
    }
}
