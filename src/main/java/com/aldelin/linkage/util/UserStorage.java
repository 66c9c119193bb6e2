package com.aldelin.linkage.util;

import android.content.Context;

import com.aldelin.linkage.App;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.google.gson.Gson;

/**
 * The older store of the signed-in user: one JSON value, read when the preferences hold no
 * session.
 */
public class UserStorage {

    public static UserBasicInfo getUserInfo() {
        String json = App.getInstance().getSharedPreferences("user_storage", Context.MODE_PRIVATE)
                .getString("user_info", null);
        return json == null ? null : new Gson().fromJson(json, UserBasicInfo.class);
    }
}
