/*
 * setTotal changes the size, so it both relayouts and redraws, while setIndex only redraws. Dot
 * radius and gap are 3 and 6 density-independent pixels, fixed at construction along with the two
 * colours from resources.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.aldelin.linkage.R;

/**
 * A row of getTotal() dots with the one at the index highlighted (banner page indicator). The
 * index may be a raw cycle position: it is taken modulo the total.
 */
public class DotView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private final int mNormalColor;
    private final int mSelectedColor;
    private int mTotal;
    private int mIndex;

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mGap = 6 * density;
        mNormalColor = ContextCompat.getColor(context, R.color.dot_view_normal);
        mSelectedColor = ContextCompat.getColor(context, R.color.dot_view_selected);
    }

    public void setTotal(int total) {
        mTotal = total;
        requestLayout();
        invalidate();
    }

    public void setIndex(int index) {
        mIndex = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: total 4 at density 2 gives radius 6 and gap 12, so the content is 4*12 + 3*12 =
        // 84 px before padding.
        int width = (int) Math.ceil(contentWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTotal <= 0) {
            return;
        }
        // The raw index wraps; with total 3, index 7 selects dot 1.
        int selected = mIndex % mTotal;
        // Starts at the centre of the first dot so the row sits centred in the view's width; each
        // step moves one diameter plus the gap.
        float x = (getWidth() - contentWidth()) / 2f + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mTotal; i++) {
            mPaint.setColor(i == selected ? mSelectedColor : mNormalColor);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mGap;
        }
    }

    private float contentWidth() {
        // Zero dots measure as zero width rather than a negative gap count.
        return mTotal > 0 ? mTotal * 2 * mRadius + (mTotal - 1) * mGap : 0;
    }
}
