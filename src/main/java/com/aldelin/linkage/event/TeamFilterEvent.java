package com.aldelin.linkage.event;

/**
 * The filter chosen on the volunteer search screen for team lists; null means no filter.
 */
public class TeamFilterEvent {

    public String status;
    public String area;
    /** Comma-separated service categories. */
    public String infoType;
}
