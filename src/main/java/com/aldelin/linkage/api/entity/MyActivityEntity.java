/*
 * Describes a volunteer activity received from the API, with its group and attachment, and maps
 * numeric state codes to display strings and colors. The nested VolunteerGroup, CompanyType and
 * UploadAttach are all Serializable. The nested UploadAttach shadows the package-level class of
 * the same name, so attachFile and VolunteerGroup.fileList use the nested one.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.R;

import java.io.Serializable;
import java.util.List;

public class MyActivityEntity implements Serializable {

    public String id;

    public String title;

    public String content;

    public String imgUrl;

    public String startDate;

    public String createDate;

    public String endDate;

    public String address;

    public String city;

    public String district;

    public String town;

    public String typeId;

    public String typeName;

    /**
     * Held as a String, while the state helpers below take an int.
     */
    public String state;

    public String volunteerNum;

    public String volunteerCount;

    public String workCount;

    public String departmentNo;

    public UploadAttach attachFile;

    public VolunteerGroup volunteerGroup;

    /**
     * Only 0, 1 and 5 get their own strings. Every other code, including 2, 3 and 4, falls to the
     * ongoing string.
     */
    public static int getStateStringRes(int state) {
        int stateString;
        if (state == 0) {
            //待审核
            stateString = R.string.volunteer_status_stay_audit;
        } else if (state == 1) {
            //未通过
            stateString = R.string.volunteer_status_no_pass_audit;
        }  else if (state == 5) {
            //结束
            stateString = R.string.volunteer_status_end;
        } else{
            //进行中
            stateString = R.string.volunteer_status_ongoing;
        }
        return stateString;
    }

    //状态新增
    public static int getStateStringRes1(int state) {
        int stateString;
        if (state == 0) {
            //待审核
            stateString = R.string.volunteer_status_stay_audit;
        } else if (state == 1) {
            //未通过
            stateString = R.string.volunteer_status_no_pass_audit;
        } else if (state == 2) {
            //进行中
            stateString = R.string.volunteer_status_ongoing;
        } else if (state == 3) {
            //未开始
            stateString = R.string.volunteer_status_no_start;
        } else if (state == 4) {
            //进行中
            stateString = R.string.volunteer_status_ongoing;
        } else{
            //结束
            stateString = R.string.volunteer_status_end;
        }
        return stateString;
    }

    /**
     * Only 5 is gray; every other code is green, including 3, which getStateStringRes1 shows as
     * "not started".
     */
    public static int getStateColorRes(int state) {
        int colorRes;
        if (state == 5) {
            colorRes = R.color.volunteer_status_gary;
        } else {
            colorRes = R.color.volunteer_status_green;
        }
        return colorRes;
    }

    public static class VolunteerGroup implements Serializable{
        public String id;
        public String companyName;
        public CompanyType companyType;
        public String personNumber;
        public List<UploadAttach> fileList;
    }
    public static class CompanyType implements Serializable{
        public String id;
        public String displayName;
    }

    /**
     * Has the same fields and constants as the package-level UploadAttach but is a distinct,
     * Serializable type.
     */
    public static class UploadAttach implements Serializable {

        public static final int TYPE_IMAGE = 0;

        public static final int TYPE_RECORD = 1;

        public static final int TYPE_VIDEO = 2;

        public String fileData;

        public String data;

        public int id;

        public int type;

        public String fileName;

        public String physicsFullFileName;

        public String fileRelativePath;

        public String filePath;

        public int attachType;

        public long width;
        public long height;
        public long size;
    }
}
