/*
 * Describes a volunteer activity with its organization, group and attachment. It uses its own
 * nested Organization in place of the package-level one.
 */
package com.aldelin.linkage.api.entity;

public class MyVolunteerGroup {
    public UploadAttach attachFile;
    public String volunteerNum;
    public String content;
    public String city;
    public String endDate;
    public Organization organization;
    public String typeName;
    public String district;
    public String imgUrl;
    public int id;

    //志愿者组织
    public VolunteerGroup volunteerGroup;

    public String title;
    public String typeId;
    public String startDate;
    public String town;
    public String address;

    public static class Organization{
        public long id;
        public String orgName;
        public String departmentNo;
    }

    public static class VolunteerGroup{
        public String id;
        public String companyName;

        /**
         * Typed with MyActivityEntity.CompanyType, a separate class from the CompanyType nested
         * below, though both hold an id and a displayName.
         */
        public MyActivityEntity.CompanyType companyType;
    }
    public static class CompanyType{
        public String id;
        public String displayName;
    }

}
