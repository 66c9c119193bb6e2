package com.aldelin.linkage.event;

/**
 * Posted when a clue was published in the user's area.
 */
public class ClueAddedEvent {

    public long themeId;
}
