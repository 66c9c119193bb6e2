package com.aldelin.linkage.event;

/**
 * Posted when a piece of information (clue, topic, notice ...) changed or was removed.
 */
public class InfoChangeEvent {

    public long infoId;
    /** Kind of information: 0 is a clue. */
    public int infoType;
    /** What happened: 0 means removed. */
    public int action;
    /** The message the change came from, or 0. */
    public long messageId;
}
