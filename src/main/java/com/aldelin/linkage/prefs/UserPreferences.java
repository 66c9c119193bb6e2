/*
 * Mirrors the signed-in user between a User object and the private "user" SharedPreferences file.
 * saveUser writes every field in one editor batch, and loadUser reads the same keys back into a
 * given User. clear wipes them all, and the put methods change one key. Load and save must agree
 * on each key and its value type, because reading a key with another type than it was written with
 * makes SharedPreferences throw ClassCastException.
 */
package com.aldelin.linkage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldelin.linkage.App;
import com.aldelin.linkage.api.entity.User;

/**
 * Keeps the signed-in user's data in SharedPreferences, under the keys User.update* writes.
 */
public class UserPreferences {

    /**
     * Opened when the instance is built, through the App singleton, so App must exist before this
     * class is created.
     */
    private final SharedPreferences sp = App.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);

    /**
     * Fills the passed User rather than returning one. Absent keys give null for strings and 0 for
     * numbers, so after clear every field reads back empty.
     */
    public void loadUser(User user) {
        user.setSid(sp.getString("sid", null));
        user.setId(sp.getString("id", null));
        user.setMobile(sp.getString("mobile", null));
        user.setAcceptPermission(sp.getInt("accept_permission", 0));
        user.setCertifiedType(sp.getInt("certified_type", 0));
        user.setCreateDate(sp.getLong("create_date", 0));
        user.setInviteCode(sp.getString("invite_code", null));
        user.setInviteState(sp.getInt("invite_state", 0));
        user.setPcUserId(sp.getString("pc_user_id", null));
        user.setPcUserName(sp.getString("pc_user_name", null));
        user.setScore(sp.getInt("score", 0));
        user.setAddress(sp.getString("address", null));
        user.setBirth(sp.getString("birth", null));
        user.setGender(sp.getString("gender", null));
        user.setHeaderUrl(sp.getString("header_url", null));
        user.setIdentityCard(sp.getString("identityCard", null));
        user.setMessageSwit(sp.getInt("message_swit", 0));
        user.setName(sp.getString("name", null));
        user.setNation(sp.getString("nation", null));
        user.setNickName(sp.getString("nick_name", null));
        // The city, area and street levels each keep an id, a name and a department number; the
        // "area_*" keys hold the plain org fields.
        user.setCityOrgId(sp.getLong("city_id", 0));
        user.setCityOrgName(sp.getString("city_name", null));
        user.setCityDepartmentNo(sp.getString("city_no", null));
        user.setOrgId(sp.getLong("area_id", 0));
        user.setOrgName(sp.getString("area_name", null));
        user.setDepartmentNo(sp.getString("area_no", null));
        user.setStreetOrgId(sp.getLong("street_id", 0));
        user.setStreetOrgName(sp.getString("street_name", null));
        user.setStreetdepartmentNo(sp.getString("street_no", null));
    }

    public void saveUser(User user) {
        // One edit with apply writes all fields together; apply updates the in-memory values at
        // once and writes to disk later, so a loadUser right after sees the new values.
        sp.edit()
                .putString("sid", user.getSid())
                .putString("id", user.getId())
                .putString("mobile", user.getMobile())
                .putInt("accept_permission", user.getAcceptPermission())
                .putInt("certified_type", user.getCertifiedType())
                .putLong("create_date", user.getCreateDate())
                .putString("invite_code", user.getInviteCode())
                .putInt("invite_state", user.getInviteState())
                .putString("pc_user_id", user.getPcUserId())
                .putString("pc_user_name", user.getPcUserName())
                .putInt("score", user.getScore())
                .putString("address", user.getAddress())
                .putString("birth", user.getBirth())
                .putString("gender", user.getGender())
                .putString("header_url", user.getHeaderUrl())
                .putString("identityCard", user.getIdentityCard())
                .putInt("message_swit", user.getMessageSwit())
                .putString("name", user.getName())
                .putString("nation", user.getNation())
                .putString("nick_name", user.getNickName())
                .putLong("city_id", user.getCityOrgId())
                .putString("city_name", user.getCityOrgName())
                .putString("city_no", user.getCityDepartmentNo())
                .putLong("area_id", user.getOrgId())
                .putString("area_name", user.getOrgName())
                .putString("area_no", user.getDepartmentNo())
                .putLong("street_id", user.getStreetOrgId())
                .putString("street_name", user.getStreetOrgName())
                .putString("street_no", user.getStreetdepartmentNo())
                .apply();
    }

    /**
     * Removes every key in the file, including any written through the put methods.
     */
    public void clear() {
        sp.edit().clear().apply();
    }

    /**
     * Writes one key alone; the value type should match what loadUser reads for that key, such as
     * an int for "score".
     */
    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}
