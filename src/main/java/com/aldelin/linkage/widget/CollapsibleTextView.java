package com.aldelin.linkage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text shown in at most {@value #COLLAPSED_LINES} lines until its toggle view expands it. The
 * toggle shows only when the text is longer than that, reading the expand or the collapse text.
 */
public class CollapsibleTextView extends TextView {

    private static final int COLLAPSED_LINES = 3;

    private TextView mToggleView;
    private String mExpandText;
    private String mCollapseText;
    private boolean mExpanded;

    public CollapsibleTextView(Context context) {
        super(context);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToggleView(TextView toggleView, String expandText, String collapseText) {
        mToggleView = toggleView;
        mExpandText = expandText;
        mCollapseText = collapseText;
        mToggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpanded = !mExpanded;
                applyState();
            }
        });
        applyState();
    }

    /** Shows the text collapsed. */
    public void setText(String text) {
        mExpanded = false;
        super.setText(text);
        applyState();
    }

    private void applyState() {
        setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        if (mToggleView != null) {
            mToggleView.setText(mExpanded ? mCollapseText : mExpandText);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The layout holds every line of the text, however many are shown.
        final int visibility = getLineCount() > COLLAPSED_LINES ? VISIBLE : GONE;
        if (mToggleView != null && mToggleView.getVisibility() != visibility) {
            post(new Runnable() {
                @Override
                public void run() {
                    mToggleView.setVisibility(visibility);
                }
            });
        }
    }
}
