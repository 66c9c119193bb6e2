/*
 * Links one volunteer person to an activity, with the entry's creation date, state and work time.
 * The person also carries a gender, attachments and a group.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;
import java.util.List;

public class ActivityTeam implements Serializable {

    public String id;
    public String createDate;

    public String state;
    public String workTime;

    public VolunteerPerson volunteerPerson;
    public Activitys activity;

    public static class Activitys {
        public String id;
    }
    public static class VolunteerPerson {
        public String id;
        public String name;
        /**
         * Gender and volunteerGroup resolve to the classes nested below, not to other classes of
         * the same name in the package.
         */
        public Gender gender;
        public String idCard;
        public String mobileNumber;
        public String departmentNo;
        public List<UploadAttach> fileList;
        public VolunteerGroup volunteerGroup;
    }

    public static class Gender {
        public String id;
        public String displayName;
    }

    public static class VolunteerGroup {
        public String id;
        public String companyName;
    }
}
