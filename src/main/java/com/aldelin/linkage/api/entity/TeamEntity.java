/*
 * Describes a volunteer team from the API and maps its state to a label and a color. Only 1 counts
 * as recruiting; every other value counts as ended.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.R;

import java.io.Serializable;
import java.util.List;

public class TeamEntity implements Serializable {
    public String id;

    public String companyName;

    public String address;

    public String postcode;

    public String workTime;

    public String eventStatus;

    public String yearTurnover;

    public String registerDate;

    public String personNumber;

    public String legalPerson;

    public String competentUnit;

    /**
     * Stored as a String, while the state helpers below take an int.
     */
    public String recruitState;

    public String groupDetail;

    public String createUserId;

    public int personCheckState;

    public List<UploadAttach> fileList;

    /**
     * Uses the same rule as getStateColorRes, so state 1 pairs the recruiting label with green and
     * any other value pairs the ended label with gray.
     */
    public static int getStateStringRes(int state) {
        int stateString;
        if (state == 1) {
            //招募中
            stateString = R.string.volunteer_team_status_recruit;
        } else{
            //招募结束
            stateString = R.string.volunteer_team_status_end;
        }
        return stateString;
    }

    public static int getStateColorRes(int state) {
        int colorRes;
        if (state == 1) {
            colorRes = R.color.volunteer_status_green;
        } else {
            colorRes = R.color.volunteer_status_gary;
        }
        return colorRes;
    }
}
