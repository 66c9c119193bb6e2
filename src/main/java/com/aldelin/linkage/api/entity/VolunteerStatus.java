/*
 * Serializable record of whether personal and group volunteer applications exist, with each one's
 * id kept as a string.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class VolunteerStatus implements Serializable {
    /**
     * 个人志愿者申请状态;0:未申请，1:已申请;
     */
    public int personEventStatus;
    /**
     * 团体志愿组织状态;0未申请，1已申请
     */
    public int groupEventStatus;
    
    public String groupId;
    
    public String personId;
}
