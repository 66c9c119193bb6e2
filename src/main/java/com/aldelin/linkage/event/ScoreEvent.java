package com.aldelin.linkage.event;

/**
 * Tells whether the user may score the clue being shown.
 */
public class ScoreEvent {

    public boolean canScore;
}
