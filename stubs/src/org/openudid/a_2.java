/*
 * Stand-in for the OpenUDID device-id library, which no package registry serves: a random id made
 * once per install and kept in the app's preferences.
 */
package org.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldelin.linkage.App;

import java.util.UUID;

public class a_2 {

    public static String a() {
        SharedPreferences sp = App.getContext().getSharedPreferences("openudid", Context.MODE_PRIVATE);
        String id = sp.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("id", id).apply();
        }
        return id;
    }
}
