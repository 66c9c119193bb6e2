/*
 * setAdapter moves the data observer to the new adapter and calls populate, which rebuilds one
 * child per item and offers the old children back for reuse by index. onMeasure and onLayout run
 * the same row-breaking walk, so the rows measured are the rows laid out. The spacing, 8
 * density-independent pixels, separates items within a row and also separates rows. Children
 * measure against the width inside the padding and keep their own height.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the views of its adapter out in rows, left to right, starting a new row when the next view
 * does not fit. The views are rebuilt whenever the adapter's data changes.
 */
public class FlowLayout extends ViewGroup {

    private final int mSpacing;
    private BaseAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            // Unregisters from the old adapter so its changes stop rebuilding this layout.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        populate();
    }

    /**
     * One child per adapter item; the current children are handed back to the adapter for reuse.
     */
    private void populate() {
        // Children are collected before removeAllViews so they can go to getView as convertView by
        // position; item i gets old child i, whichever item it showed before.
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Past the old child count convertView is null, so the adapter must build a new view.
            View child = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
            addView(child);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children that populate adds without layout params get wrap_content in both directions.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // An unbounded width never forces a break, so every child stays on one row.
            maxWidth = Integer.MAX_VALUE;
        }
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child may be up to the inner width but no wider, with its height unconstrained.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(available, 0), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // The x > 0 test keeps a child wider than the row on a row of its own instead of
            // leaving an empty row before it.
            if (x > 0 && x + w > available) {
                height += rowHeight + mSpacing;
                x = 0;
                rowHeight = 0;
            }
            // x carries a trailing spacing that widest removes. Example: available 200, spacing
            // 16, widths 90, 90, 50. The first gives x=106, 106+90=196 still fits with x=212, and
            // 212+50 > 200 starts row two at 0.
            x += w + mSpacing;
            widest = Math.max(widest, x - mSpacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row's height is added here because the loop adds a row's height only when the
        // next row starts; with no children only the padding remains.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        int width = widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Breaks rows against the final width from the parent, using the same rule as onMeasure.
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > available) {
                y += rowHeight + mSpacing;
                x = 0;
                rowHeight = 0;
            }
            // Children are top-aligned in their row; rowHeight only decides where the next row
            // starts.
            int left = getPaddingLeft() + x;
            child.layout(left, y, left + w, y + child.getMeasuredHeight());
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
