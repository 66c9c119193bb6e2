/*
 * Describes one volunteer member with identity, contact details, application and join dates, check
 * state, attachments and group. gender uses the nested Gender type, which holds an id and a
 * display name.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;
import java.util.List;

public class MemberEntity implements Serializable {
    public String id;
    
    public String name;

    public Gender gender;

    public String idCard;

    public String mobileNumber;

    public String applyDate;

    public String joinDate;

    public int personCheckState;

    public String departmentNo;

    public List<UploadAttach> fileList;

    public String createUserId;

    public VolunteerGroup volunteerGroup;

    public static class Gender {

        public String id;

        public String displayName;

    }
}
