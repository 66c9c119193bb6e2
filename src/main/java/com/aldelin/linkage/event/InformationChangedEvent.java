package com.aldelin.linkage.event;

/**
 * Posted when a volunteer activity was added or edited; activity lists reload.
 */
public class InformationChangedEvent {
}
