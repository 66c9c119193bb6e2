package com.aldelin.linkage.event;

/**
 * Asks the praise list of a clue to reload.
 */
public class PraiseRefreshEvent {
}
