/*
 * Plain data holder for one message-box row. Its constants give names to the type codes its fields
 * are compared against.
 */
package com.aldelin.linkage.api.entity;

/**
 * A message of the message box.
 */
public class MessageBean {

    /**
     * Being Strings, these must be compared with messageType through equals, not ==, since a
     * parsed value is a different object.
     */
    public static final String MESSAGE_TYPE_ORG = "org";
    public static final String MESSAGE_TYPE_SYSTEM = "system";
    public static final String MESSAGE_TYPE_COMMENT = "comment";

    public static final int COMMENT_TYPE_COMMENT = 0;
    public static final int COMMENT_TYPE_REPLY = 1;
    /**
     * Compared with infoType: the feedback info type, Information.INFOTYPE_FEEDBACK.
     */
    public static final int COMMENT_TYPE_FEEDBACK = Information.INFOTYPE_FEEDBACK;

    public long id;

    public long informationId;

    public String messageType;

    public int infoType;

    public int commentType;

    public String content;

    public String infoContent;

    public int infoState;

    public String headerUrl;

    public int certifiedType;

    public String nickName;

    public long createDate;

    public int isRead;

    public int inforDelState;
}
