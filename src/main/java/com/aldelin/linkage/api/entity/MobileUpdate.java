package com.aldelin.linkage.api.entity;

import android.text.TextUtils;

import com.aldelin.linkage.App;
import com.aldelin.linkage.util.AppUtil;

public class MobileUpdate {
    public static final int NOUPDATE = 0; //无更新
    public static final int ORDINARYUPDATE = 1; //普通更新
    public static final int MANDATORYUPDATE = 2; //强制更新

    public long appType;
    public long mobileType;
    public Organization organization;
    public String departmentNo;
    public String level;
    public long oldOrganizationId;
    public String version = "1.0";
    public String url = "";
    public String information = "";
    public String filename;
    public String userName = "";
    public String build;

    /**
     * Checks build against the installed versionCode first; a gap under 30 is an ordinary update,
     * 30 or more is mandatory. E.g. installed 100: build 125 gives ordinary, build 130 gives
     * mandatory.
     */
    public int getUpdateType() {
        int intFlag = NOUPDATE;
        int oldVersionCode = AppUtil.getVersionCode(App.getInstance().getApplicationContext());
        int version = 0;
        boolean isLarge = false;
        if (!TextUtils.isEmpty(this.build) && oldVersionCode > 0) {
            try {
                version = Integer.parseInt(this.build);
                if (oldVersionCode < version) {
                    isLarge = true;
                }
                intFlag = isLarge ? (version - oldVersionCode < 30 ? ORDINARYUPDATE : MANDATORYUPDATE) : NOUPDATE;
            } catch (Exception e) {

            }
        }
        // Falls back to version names with the dots removed, e.g. "1.2.3" becomes 123, using the
        // same 30 cutoff.
        if (intFlag == NOUPDATE) {
            try {
                int oldCode = Integer.valueOf(AppUtil.getVersionName(App.getInstance().getApplicationContext()).replace(".", ""));
                version = Integer.valueOf(this.version.replace(".", ""));
                if (oldCode < version) {
                    isLarge = true;
                }
                // A parse failure in either step leaves the result unchanged, so bad input ends as
                // NOUPDATE.
                intFlag = isLarge ? (version - oldCode < 30 ? ORDINARYUPDATE : MANDATORYUPDATE) : NOUPDATE;
            } catch (Exception e) {

            }
        }
        return intFlag;
    }
}
