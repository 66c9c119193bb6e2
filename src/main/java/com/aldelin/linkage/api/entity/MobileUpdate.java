/*
 * Holds the server's latest app version record and decides how urgently the installed app must
 * update. getUpdateType first compares the numeric build against the installed version code.
 * Whenever that gives no update, it compares dotted version names instead. A gap below 30 means an
 * ordinary update; a gap of 30 or more means a mandatory one.
 */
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

    public int getUpdateType() {
        int intFlag = NOUPDATE;
        int oldVersionCode = AppUtil.getVersionCode(App.getInstance().getApplicationContext());
        int version = 0;
        boolean isLarge = false;
        // Skipped when build is empty or the installed code is not positive. For example, build
        // "105" against code 100 is a gap of 5, an ordinary update, while "140" is a gap of 40, a
        // mandatory one.
        if (!TextUtils.isEmpty(this.build) && oldVersionCode > 0) {
            try {
                // A non-numeric build throws here and is ignored, which leaves NOUPDATE so the
                // name comparison below still runs.
                version = Integer.parseInt(this.build);
                if (oldVersionCode < version) {
                    isLarge = true;
                }
                intFlag = isLarge ? (version - oldVersionCode < 30 ? ORDINARYUPDATE : MANDATORYUPDATE) : NOUPDATE;
            } catch (Exception e) {

            }
        }
        // Falls back to version names read as numbers segment by segment, a missing segment as 0 and
        // each segment as wide as the wider of the two, e.g. "1.2.3" against "1.3" is 123 against
        // 130, "1.9" against "1.10" is 109 against 110; the same 30 cutoff applies.
        if (intFlag == NOUPDATE) {
            try {
                String[] oldNames = AppUtil.getVersionName(App.getInstance().getApplicationContext()).split("\\.");
                String[] names = this.version.split("\\.");
                int oldCode = 0;
                version = 0;
                // This step also runs when build was numeric but not newer, so a newer version
                // name alone can still report an update. A non-numeric segment throws and leaves
                // NOUPDATE.
                for (int i = 0; i < Math.max(oldNames.length, names.length); i++) {
                    String oldName = i < oldNames.length ? oldNames[i] : "0";
                    String name = i < names.length ? names[i] : "0";
                    int width = (int) Math.pow(10, Math.max(oldName.length(), name.length()));
                    oldCode = oldCode * width + Integer.parseInt(oldName);
                    version = version * width + Integer.parseInt(name);
                }
                if (oldCode < version) {
                    isLarge = true;
                }
                intFlag = isLarge ? (version - oldCode < 30 ? ORDINARYUPDATE : MANDATORYUPDATE) : NOUPDATE;
            } catch (Exception e) {

            }
        }
        return intFlag;
    }
}
