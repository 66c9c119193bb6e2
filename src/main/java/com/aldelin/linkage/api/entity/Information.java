/*
 * Carries one clue or notice record from the API and maps a clue's state and repeat flag to a
 * string resource and a color resource. Both mappings test in the same order: the repeat flag
 * first, then state 2, then state -1, then everything else. The one-argument overloads pass repeat
 * 0, so only the state decides.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.R;

import java.io.Serializable;

public class Information implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int INFOTYPE_NOTICE_APP = 99;

    public static final int INFOTYPE_CLUE = 0;
    public static final int INFOTYPE_NOTICE = 1;
    public static final int INFOTYPE_TOPIC = 5;
    public final static int INFOTYPE_NOTICE_PEACE = 4;
    public static final int INFOTYPE_FEEDBACK = 9;

    public long id;
    public long showState;

    public String address;
    public String x;
    public String y;
    public String title;
    public String contentText;
    public String contentPlainText;
    public String contentImgs;
    public String officialReply;//官方回复

    public long publishDate;
    public long publishUserId;

    /**
     * Starts at -1, so a record whose state is never set maps to the "added" string and color.
     */
    public int state = -1;//线索的状态，2是已办结，-1是已添加
    public int reSubmit;//线索数据重复提交状态，1为重复

    public long reSubmitDate;
    public long issueId;
    public int stepNum;
    public long orgId;
    public String departmentNo;
    public int infoType;
    public long parentInforId;//父Id

    public long themeContentId;//消息类型是话题的时候话题的ID
    public long score;

    public long concernNum;//关注数
    public long commentNum;//评论数
    public long views;//浏览数
    public long praiseNum;//点赞数
    public String mobile;
    public int delState;//线索的被删除状态
    public double baiduX;
    public double baiduY;
    public String nickName;

    /**
     * For example, state 2 with repeat 1 yields clue_state_repeat, because repeat is checked
     * first, while state 0 with repeat 0 falls through to clue_state_handled.
     */
    public static int getStateStringRes(int state, int repeat) {
        int stateString;
        if (repeat == 1) {
            stateString = R.string.clue_state_repeat;
        } else if (state == 2) {
            stateString = R.string.clue_state_finish;
        } else if (state == -1) {
            stateString = R.string.clue_state_added;
        } else {
            stateString = R.string.clue_state_handled;
        }
        return stateString;
    }

    /**
     * The fallback here is clue_state_accepted, a different resource name from the string fallback
     * clue_state_handled.
     */
    public static int getStateColorRes(int state, int repeat) {
        int colorRes;
        if (repeat == 1) {
            colorRes = R.color.clue_state_repeat;
        } else if (state == 2) {
            colorRes = R.color.clue_state_finish;
        } else if (state == -1) {
            colorRes = R.color.clue_state_added;
        } else {
            colorRes = R.color.clue_state_accepted;
        }
        return colorRes;
    }

    public static int getStateColorRes(int state) {
        return getStateColorRes(state, 0);
    }

    public static int getStateStringRes(int state) {
        return getStateStringRes(state, 0);
    }
}
