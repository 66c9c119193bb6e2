package com.aldelin.linkage.api.entity;

import java.util.ArrayList;

/**
 * A recommended item of the home page; infoType tells a clue (0), notice (1, 4, 99) or topic (5).
 */
public class RecommentEntity {

    public long informationId;

    public int infoType;

    public String title;

    public String contentText;

    public String nickName;

    public String headerUrl;

    public int certifiedType;

    public int state;

    public int reSubmit;

    public long publishDate;

    public ArrayList<AttachFile> imgAttachFiles;
}
