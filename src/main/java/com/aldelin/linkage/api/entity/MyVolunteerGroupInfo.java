/*
 * Pairs one volunteer group with an attachment list kept beside it.
 */
package com.aldelin.linkage.api.entity;

import java.util.List;

/**
 * 我的志愿者组详情
 */

public class MyVolunteerGroupInfo {
    public List<UploadAttach> fileList;
    public MyVolunteerGroup volunteerGroup;
}
