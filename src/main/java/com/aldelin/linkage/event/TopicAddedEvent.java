package com.aldelin.linkage.event;

/**
 * Posted when a topic was published.
 */
public class TopicAddedEvent {

    public long themeId;
}
