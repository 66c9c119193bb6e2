/*
 * Wrapper holding a single VolunteerGroup, null until assigned.
 */
package com.aldelin.linkage.api.entity;

/**
 * 团队志愿者信息
 */
public class VolunteerGroupInfo {
    public VolunteerGroup volunteerGroup;
}
