/*
 * Runs the volunteer home screen: a tabbed pager of volunteer list fragments, four shortcut
 * entries and a banner carousel filled from a server call. onCreate reads the "type" extra before
 * building any views, because initView and VolunteerPagerAdapter both read mType to choose the tab
 * titles and fragments. loadBinner fills mActiveList, which AdPagerAdapter reads for each page.
 * Then either updateAdView or loadActiveError switches between the carousel and a fallback image.
 * A handler message advances the carousel every 3000 ms, but skips a step when the pager's scroll
 * state changed within the last 2000 ms.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rey.material.widget.TabIndicatorView;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.ActiveScoreEntity;
import com.aldelin.linkage.api.response.BannerResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.ui.fragment.BaseFragment;
import com.aldelin.linkage.ui.fragment.VolunteerActivityFragment;
import com.aldelin.linkage.ui.fragment.VolunteerDemandFragment;
import com.aldelin.linkage.ui.fragment.VolunteerTeamFragment;
import com.aldelin.linkage.util.ListUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.CycleViewPager;
import com.aldelin.linkage.widget.CycleViewPagerAdapter;
import com.aldelin.linkage.widget.DotView;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.mobilelibrary.exception.ApiException;

import java.util.ArrayList;

public class VolunteerHomeActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * The type extra picks the tab set: 0 gives three tabs (activity, team, demand), and any other
     * value gives only activity and team.
     */
    public static void start(Context context, int type) {
        Intent starter = new Intent(context, VolunteerHomeActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    private ViewPager mViewPager;
    private TabIndicatorView tabIndicatorView;
    private View mVolunteerActivity;
    private View mVolunteerTeam;
    private View mVolunteerProject;
    private View mVolunteerDynamic;
    private String[] titles;
    /**
     * Stays 0 unless processIntent finds a "type" extra, so a plain launch gets the three-tab
     * layout.
     */
    private int mType = 0;

    private CycleViewPager mAdViewPager;
    private RemoteImageView mDefaultAdImage;
    private DotView mAdDotView;
    private AdPagerAdapter mAdPagerAdapter;
    private ArrayList<ActiveScoreEntity> mActiveList;
    private VolunteerPagerAdapter mAdapter;

    /**
     * Holds the raw pager position from onPageSelected, which on a cycling pager can exceed the
     * list size, so updateAdView reduces it modulo the entry count before reusing it.
     */
    private int mCurrentAdIndex;
    /**
     * Wall-clock time of the last scroll state change, compared against the current time in
     * scrollAdView.
     */
    private long mLastScrollTime;
    /**
     * Message 1 drives the carousel. It reposts itself every 3000 ms before scrolling, so the loop
     * stops only once the activity is finishing, or when onDestroy removes it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 自动轮播
                    mHandler.sendEmptyMessageDelayed(1, 3000);
                    scrollAdView();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        // Must come before initView, since the titles array and the fragment choice in getItem
        // both depend on mType.
        processIntent(getIntent());
        setContentView(R.layout.activity_volunteer_home);
        setTitle("平安志愿者");
        initView();
        loadBinner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the self-reposting message 1, ending the carousel loop so no tick runs on a
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        // With mType 0 there are three titles and getCount returns 3. With mType 1 there are two
        // titles and getCount returns 2.
        if (mType == 0) {
            titles = new String[]{
                        getString(R.string.volunteer_activity),
                        getString(R.string.volunteer_team),
                        getString(R.string.volunteer_demand)};
        } else {
            titles = new String[]{getString(R.string.volunteer_activity), getString(R.string.volunteer_team)};
        }
        // Starts the carousel 5000 ms after setup, before banner data has arrived; scrollAdView
        // guards this by checking for a non-zero entry count.
        mHandler.sendEmptyMessageDelayed(1, 5000);
        // Created empty here so the carousel adapter can report a count of 0 until loadBinner
        // fills it.
        mActiveList = new ArrayList<>();
        mViewPager = (ViewPager) findViewById(R.id.vp_volunteer);
        tabIndicatorView = (TabIndicatorView) findViewById(R.id.tab_indicator);
        mAdapter = new VolunteerPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        tabIndicatorView.setTabIndicatorFactory(new TabIndicatorView.ViewPagerIndicatorFactory(mViewPager));
        mVolunteerActivity = findViewById(R.id.ll_volunteer_activity);
        mVolunteerTeam = findViewById(R.id.ll_volunteer_team);
        mVolunteerProject = findViewById(R.id.ll_volunteer_project);
        mVolunteerDynamic = findViewById(R.id.ll_volunteer_dynamic);
        mVolunteerActivity.setOnClickListener(this);
        mVolunteerTeam.setOnClickListener(this);
        mVolunteerProject.setOnClickListener(this);
        mVolunteerDynamic.setOnClickListener(this);
        mAdViewPager = (CycleViewPager) findViewById(R.id.viewpager);

        mAdDotView = (DotView) findViewById(R.id.dots);
        mDefaultAdImage = (RemoteImageView) findViewById(R.id.default_ad_img);
        mAdPagerAdapter = new AdPagerAdapter();
        mAdViewPager.setAdapter(mAdPagerAdapter);
        // Keeps mCurrentAdIndex and the dot indicator in step with the page shown.
        mAdViewPager.setOnPageChangeListener(new AdPageChangeListener());
    }

    private void processIntent(Intent intent) {
        mType = intent.getIntExtra("type", 0);
    }

    class VolunteerPagerAdapter extends FragmentStatePagerAdapter {
        VolunteerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes the pager drop and recreate every page on
            // notifyDataSetChanged instead of keeping existing fragments.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Position-to-fragment mapping: position 0 is always the activity list and position 1
            // the team list. Position 2, which exists only when mType is 0, is the demand list.
            // The activity and team fragments get asSearch("", 1) before being returned.
            BaseFragment fragment;
            if (mType == 0) {
                if (position == 0) {
                    fragment = new VolunteerActivityFragment();
                    ((VolunteerActivityFragment) fragment).asSearch("", 1);
                } else if (position == 1) {
                    fragment = new VolunteerTeamFragment();
                    ((VolunteerTeamFragment) fragment).asSearch("", 1);
                } else {
                    fragment = new VolunteerDemandFragment();
                }
            } else {
                if (position == 0) {
                    fragment = new VolunteerActivityFragment();
                    ((VolunteerActivityFragment) fragment).asSearch("", 1);
                } else {
                    fragment = new VolunteerTeamFragment();
                    ((VolunteerTeamFragment) fragment).asSearch("", 1);
                }
            }
            return fragment;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_volunteer_activity) {
            Intent intent = new Intent(VolunteerHomeActivity.this, VolunteerActivityActivity.class);
            startActivity(intent);

        } else if (i == R.id.ll_volunteer_team) {
            Intent intent = new Intent(VolunteerHomeActivity.this, VolunteerTeamActivity.class);
            startActivity(intent);

        } else if (i == R.id.ll_volunteer_project) {
            // The project and dynamic entries open nothing and only show a toast.
            ToastUtil.show(VolunteerHomeActivity.this, "功能正在开发中");
        } else if (i == R.id.ll_volunteer_dynamic) {
            ToastUtil.show(VolunteerHomeActivity.this, "功能正在开发中");
        }
    }

    private class AdPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Any change of scroll state, such as the start or end of a drag, stamps the time,
            // which pauses automatic advancing for 2000 ms.
            mLastScrollTime = System.currentTimeMillis();
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentAdIndex = position;
            // The dot view receives the raw pager position as given, without reduction.
            mAdDotView.setIndex(position);
        }
    }

    private class AdPagerAdapter extends CycleViewPagerAdapter implements View.OnClickListener {
        @Override
        public View createView() {
            RemoteImageView imageView = new RemoteImageView(VolunteerHomeActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setDefaultImageResource(R.drawable.default_image_loading);
            imageView.setErrorImageResource(R.drawable.default_image_loading);
            return imageView;
        }

        @Override
        public void bindView(View view, int position) {
            RemoteImageView imageView = (RemoteImageView) view;
            // The tag stores the list index rather than the pager position so onClick can find the
            // entry. For example, pager position 7 with 3 entries gives index 1.
            view.setTag(R.id.index, getRealPosition(position));
            view.setOnClickListener(this);
            // The image URL comes from the entry's androidImgUrl, resolved against the server
            // through ClueApi.
            imageView.setImageUri(ClueApi.resolveServerUrl(mActiveList.get(getRealPosition(position)).androidImgUrl));
        }

        @Override
        public int getRealCount() {
            return mActiveList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE forces every carousel page to be rebound after the list changes, so
            // stale images are not kept.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getRealPosition(int position) {
            // Wraps the cycling pager position onto the list. With 3 entries, position 5 maps to
            // 2.
            return position % getRealCount();
        }

        @Override
        public void onClick(View view) {
            // Reads back the list index that bindView stored under R.id.index.
            int index = (int) view.getTag(R.id.index);
            ActiveScoreEntity widget = mActiveList.get(index);
            ActiveScoreDetailActivity.launch(VolunteerHomeActivity.this, widget);
        }
    }

    private void scrollAdView() {
        // Advances only if no scroll state change happened in the last 2000 ms and at least one
        // entry exists. The next position is the current one plus one, and getRealPosition wraps
        // it onto the list.
        if (System.currentTimeMillis() - mLastScrollTime > 2000) {
            if (mAdPagerAdapter.getRealCount() > 0) {
                mAdViewPager.setCurrentItem(mAdViewPager.getCurrentItem() + 1);
            }
        }
    }

    /**
     * 加载轮播广告
     */
    private void loadBinner() {
        ClueApi.findStoreImageConfigList(null, true, new ResponseCallback<BannerResponse>() {

            @Override
            public void onSuccess(BannerResponse response) {
                if (isFinishing()) {
                    return;
                }
                // On success the list is cleared before refilling, so a reload replaces the
                // entries instead of appending to them. A null or empty module leaves the list
                // empty, and updateAdView then shows the fallback image.
                if (response.isSuccess()) {
                    ArrayList<ActiveScoreEntity> module = response.response.getModule();
                    mActiveList.clear();
                    if (!ListUtils.isEmpty(module)) {
                        mActiveList.addAll(module);
                    }
                    updateAdView();
                } else {
                    loadActiveError(response.getErrorMessage());
                }

            }

            // Transport errors run the callback's default handling first, then show the fallback
            // banner with the error message.
            @Override
            public void onError(ApiException error) {
                super.onError(error);
                loadActiveError(error.getMessage());
            }
        });
    }

    private void loadActiveError(String message) {
        toastIfResumed(message);
        // Shows the fixed fallback image and hides the dots. mActiveList is left as it was, so any
        // pages already loaded stay in the adapter.
        mDefaultAdImage.setVisibility(View.VISIBLE);
        mAdDotView.setVisibility(View.GONE);
        mDefaultAdImage.setImageResource(R.drawable.icon_volunteer_binner);
    }

    private void updateAdView() {
        // Notifies first so the pages rebind against the new list before visibility and position
        // are adjusted.
        mAdPagerAdapter.notifyDataSetChanged();
        if (ListUtils.isEmpty(mActiveList)) {
            mDefaultAdImage.setVisibility(View.VISIBLE);
            mAdDotView.setVisibility(View.GONE);
            mDefaultAdImage.setImageResource(R.drawable.icon_volunteer_binner);
        } else {
            mDefaultAdImage.setVisibility(View.GONE);
            mAdDotView.setVisibility(View.VISIBLE);
            // With exactly one entry the dot total and current item are not set. With several
            // entries the saved index is wrapped onto the new count: index 5 with 3 entries
            // becomes 2.
            if (mAdPagerAdapter.getRealCount() > 1) {
                mAdDotView.setTotal(mAdPagerAdapter.getRealCount());
                mCurrentAdIndex = mCurrentAdIndex % mAdPagerAdapter.getRealCount();
                mAdViewPager.setCurrentItem(mCurrentAdIndex);
            }
        }
    }
}
