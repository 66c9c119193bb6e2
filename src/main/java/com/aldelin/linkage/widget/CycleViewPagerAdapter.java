package com.aldelin.linkage.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A PagerAdapter over getRealCount() pages repeated in rounds: a pager position maps to a real
 * page through getRealPosition. With a single page (or none) there is no cycling.
 */
public abstract class CycleViewPagerAdapter extends PagerAdapter {

    /**
     * Positions offered when there is more than one page. Kept below a million so that position
     * times page width stays inside an int.
     */
    private static final int CYCLE_COUNT = 1000000;

    public abstract View createView();

    public abstract void bindView(View view, int position);

    public abstract int getRealCount();

    public abstract int getRealPosition(int position);

    @Override
    public int getCount() {
        int realCount = getRealCount();
        return realCount > 1 ? CYCLE_COUNT : realCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createView();
        bindView(view, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
