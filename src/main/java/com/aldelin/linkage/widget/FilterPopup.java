package com.aldelin.linkage.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.aldelin.linkage.R;

/**
 * The clue state filter under the square's filter bar: all, added, accepted, handled, finished
 * (ids tv_all, tv_increased, tv_accept, tv_manage, tv_lawsuit).
 */
public class FilterPopup {

    private static final int[] ITEM_IDS = {R.id.tv_all, R.id.tv_increased, R.id.tv_accept, R.id.tv_manage, R.id.tv_lawsuit};

    /**
     * Shows the filter below the anchor; a tap on an item goes to the listener, which closes the
     * popup itself.
     */
    public static PopupDialog show(Activity activity, View anchor, View.OnClickListener listener) {
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_filter_state, null);
        for (int id : ITEM_IDS) {
            content.findViewById(id).setOnClickListener(listener);
        }
        PopupDialog popup = new PopupDialog(content);
        popup.showAsDropDown(anchor);
        return popup;
    }
}
