/*
 * Clips the inherited image to a circle built from the view's size, and rebuilds that circle each
 * time the size changes.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * A RemoteImageView drawn inside the largest circle that fits its bounds (avatars).
 */
public class RemoteCircleImageView extends RemoteImageView {

    private final Path mClipPath = new Path();

    public RemoteCircleImageView(Context context) {
        super(context);
    }

    public RemoteCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reset clears the old circle first. A size of 120 by 80 gives centre (60, 40) and radius
        // 40.
        mClipPath.reset();
        mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restored afterwards, so the circle clips only this image and not later drawing on the
        // canvas.
        int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
