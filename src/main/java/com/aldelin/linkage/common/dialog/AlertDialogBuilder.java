package com.aldelin.linkage.common.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's alert dialog builder: title, message, buttons and create() come from
 * AlertDialog.Builder.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }
}
