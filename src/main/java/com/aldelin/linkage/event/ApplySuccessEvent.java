package com.aldelin.linkage.event;

/**
 * Posted when an application to a volunteer team succeeded; team lists reload.
 */
public class ApplySuccessEvent {
}
