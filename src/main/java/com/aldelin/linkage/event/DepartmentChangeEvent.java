package com.aldelin.linkage.event;

/**
 * Posted when the user's current area (department) changed.
 */
public class DepartmentChangeEvent {
}
