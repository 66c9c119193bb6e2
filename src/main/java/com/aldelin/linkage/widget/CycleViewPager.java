package com.aldelin.linkage.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the banners. The cycling is done by its CycleViewPagerAdapter, which offers many
 * rounds of its real pages, so the pager can keep moving to getCurrentItem() + 1.
 */
public class CycleViewPager extends ViewPager {

    public CycleViewPager(Context context) {
        super(context);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
