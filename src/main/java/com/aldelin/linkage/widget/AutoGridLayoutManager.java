package com.aldelin.linkage.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A vertical grid for a RecyclerView placed inside a scroll view: with wrap_content the
 * RecyclerView measures all of its rows (the layout manager's auto-measure), and the grid does not
 * scroll itself, so vertical drags go to the scroll view.
 */
public class AutoGridLayoutManager extends GridLayoutManager {

    public AutoGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
