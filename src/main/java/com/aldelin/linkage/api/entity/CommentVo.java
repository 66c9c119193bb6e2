package com.aldelin.linkage.api.entity;

/**
 * A comment as the comment lists return it; infoContent is the text of the clue or topic it is on.
 */
public class CommentVo {
    public long id;
    public long informationId;
    public int infoType;
    public String nickName;

    public String contentText;
    public String infoContent;
    public long createDate;
}
