/*
 * Pairs one VolunteerPerson with its attachment list; either may be null.
 */
package com.aldelin.linkage.api.entity;

import java.util.List;

/**
 * 个人志愿者信息
 */
public class VolunteerPersonInfo {
    public VolunteerPerson volunteerPerson;
    public List<UploadAttach> fileList; // 附件列表
}
