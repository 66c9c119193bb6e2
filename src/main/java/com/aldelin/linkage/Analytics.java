package com.aldelin.linkage;

import android.content.Context;

import com.aldelin.linkage.util.Logger;

/**
 * Usage events (a button tapped, a form sent). They are written to the app's log only; nothing is
 * sent anywhere.
 */
public class Analytics {

    public static void onEvent(Context context, String eventId) {
        Logger.log("Analytics", eventId);
    }
}
