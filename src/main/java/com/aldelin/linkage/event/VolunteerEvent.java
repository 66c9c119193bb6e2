package com.aldelin.linkage.event;

/**
 * Posted when a volunteer or volunteer team application was sent; volunteer status reloads.
 */
public class VolunteerEvent {
}
