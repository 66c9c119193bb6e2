package com.aldelin.linkage.event;

/**
 * Unread message count: unreadCount >= 0 is the new count; otherwise messageId > 0 means one message was read.
 */
public class RefreshUnreadEvent {

    public int unreadCount = -1;
    public long messageId;
}
