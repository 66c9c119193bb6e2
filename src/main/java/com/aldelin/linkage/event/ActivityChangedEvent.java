package com.aldelin.linkage.event;

/**
 * Posted when the user joined or changed a volunteer activity; activity lists reload.
 */
public class ActivityChangedEvent {
}
