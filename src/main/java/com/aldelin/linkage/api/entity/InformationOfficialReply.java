/*
 * Holds one official reply to an information record, with its creation time, author name and text
 * behind plain getters and setters.
 */
package com.aldelin.linkage.api.entity;

public class InformationOfficialReply {

    private static final long serialVersionUID = 1L;

    private long createDate;
    /**
     * A boxed Long, so unlike createDate it can be null.
     */
    private Long informationId;
    private String officialreply;
    private String userName;

    public long getCreateDate() {
        return this.createDate;
    }

    public Long getInformationId() {
        return this.informationId;
    }

    public String getOfficialreply() {
        return this.officialreply;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setInformationId(Long informationId) {
        this.informationId = informationId;
    }

    public void setOfficialreply(String officialreply) {
        this.officialreply = officialreply;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
