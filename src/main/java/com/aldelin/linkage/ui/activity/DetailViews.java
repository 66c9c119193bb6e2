package com.aldelin.linkage.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.util.DateFormatter;

/**
 * Fills layout_detail_text, the plain detail of a notice, guide, feedback or topic: a title, a
 * date and the text.
 */
final class DetailViews {

    private DetailViews() {
    }

    /**
     * @param date milliseconds; 0 shows no date
     */
    static void show(View root, String title, long date, String content) {
        ((TextView) root.findViewById(R.id.detail_title)).setText(title);
        ((TextView) root.findViewById(R.id.detail_time)).setText(date > 0 ? DateFormatter.format(date) : "");
        ((TextView) root.findViewById(R.id.detail_content)).setText(content);
    }
}
