package com.aldelin.linkage.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldelin.linkage.App;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The areas the user chose before, newest first, kept in SharedPreferences "history".
 */
public class HistoryStore {

    /** The area header shows three slots and skips the current area, so four are kept. */
    private static final int MAX_AREA_HISTORY = 4;

    private static final String KEY_AREA_HISTORY = "area_history";

    private static SharedPreferences preferences() {
        return App.getInstance().getSharedPreferences("history", Context.MODE_PRIVATE);
    }

    /**
     * The chosen areas, newest first; empty when there are none.
     */
    public static ArrayList<AreaSpecialEntity> getAreaHistory() {
        String json = preferences().getString(KEY_AREA_HISTORY, null);
        ArrayList<AreaSpecialEntity> history = json == null ? null
                : new Gson().<ArrayList<AreaSpecialEntity>>fromJson(json, new TypeToken<ArrayList<AreaSpecialEntity>>() {
                }.getType());
        return history == null ? new ArrayList<AreaSpecialEntity>() : history;
    }

    /**
     * Puts the area first; an earlier entry for the same district is dropped, and so is the oldest
     * beyond MAX_AREA_HISTORY.
     */
    public static void addAreaHistory(AreaSpecialEntity area) {
        ArrayList<AreaSpecialEntity> history = getAreaHistory();
        for (int i = history.size() - 1; i >= 0; i--) {
            if (history.get(i).orgId == area.orgId) {
                history.remove(i);
            }
        }
        history.add(0, area);
        while (history.size() > MAX_AREA_HISTORY) {
            history.remove(history.size() - 1);
        }
        preferences().edit().putString(KEY_AREA_HISTORY, new Gson().toJson(history)).apply();
    }
}
