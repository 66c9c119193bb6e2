package com.aldelin.linkage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child (a header) scrolls away before its pages scroll: the last
 * child (the pages) is as tall as the layout minus the children between, so with the header
 * scrolled off the pages fill it. A drag up first hides the header; a drag down shows it again
 * once the current page's scrollable view is at its top.
 */
public class ScrollableHost extends LinearLayout {

    /**
     * A page of the host: the view that scrolls inside it.
     */
    public interface Host {
        View getScrollableView();
    }

    private final int mTouchSlop;
    private Host mCurrentHost;
    private float mLastY;
    private boolean mDragging;

    public ScrollableHost(Context context) {
        this(context, null);
    }

    public ScrollableHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The page now shown. */
    public void setCurrentHost(Host host) {
        mCurrentHost = host;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count < 2 || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            return;
        }
        int pagesHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        for (int i = 1; i < count - 1; i++) {
            pagesHeight -= getChildAt(i).getMeasuredHeight();
        }
        View pages = getChildAt(count - 1);
        pages.measure(MeasureSpec.makeMeasureSpec(pages.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, pagesHeight), MeasureSpec.EXACTLY));
    }

    private int maxScroll() {
        return getChildCount() == 0 ? 0 : getChildAt(0).getMeasuredHeight();
    }

    private boolean canScroll(float dy) {
        if (dy < 0) {
            return getScrollY() < maxScroll();
        }
        View scrollable = mCurrentHost == null ? null : mCurrentHost.getScrollableView();
        return getScrollY() > 0 && (scrollable == null || !scrollable.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                if (!mDragging && Math.abs(dy) > mTouchSlop && canScroll(dy)) {
                    mDragging = true;
                    mLastY = event.getY();
                }
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int target = getScrollY() - (int) (event.getY() - mLastY);
                mLastY = event.getY();
                scrollTo(0, Math.max(0, Math.min(maxScroll(), target)));
                break;
            default:
                mDragging = false;
                break;
        }
        return true;
    }
}
