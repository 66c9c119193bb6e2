package com.aldelin.linkage.event;

/**
 * Posted when a team member application was audited; the member list reloads.
 */
public class MemberAuditEvent {
}
