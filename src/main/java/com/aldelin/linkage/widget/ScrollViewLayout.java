package com.aldelin.linkage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that can be made view-only: with setTouchEvent(true) it keeps every touch for
 * itself, so the form scrolls but none of its fields can be edited or tapped.
 */
public class ScrollViewLayout extends ScrollView {

    private boolean mBlockChildren;

    public ScrollViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** true: the children get no touches. */
    public void setTouchEvent(boolean blockChildren) {
        mBlockChildren = blockChildren;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ScrollView's own onTouchEvent still scrolls the touches kept here
        return mBlockChildren || super.onInterceptTouchEvent(ev);
    }
}
