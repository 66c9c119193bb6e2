/*
 * Asks the system input method service to close the soft keyboard, with no state of its own.
 */
package com.aldelin.linkage.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    /** Hides the soft keyboard shown for view's window. */
    public static void hideSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // The keyboard is found through the view's window token, not the view itself; flags 0
            // sets no extra hide condition.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
