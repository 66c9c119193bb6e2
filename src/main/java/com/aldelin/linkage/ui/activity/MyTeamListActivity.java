/*
 * Shows two tabs for the current user's volunteer teams: teams applied to, and teams joined. A
 * FragmentStatePagerAdapter supplies the pages, and a TabIndicatorView bound to the ViewPager
 * shows the titles. The screen requires a session and has no search or actions.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.rey.material.widget.TabIndicatorView;
import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.fragment.VolunteerMyApplyTeamFragment;
import com.aldelin.linkage.ui.fragment.VolunteerMyTeamFragment;

public class MyTeamListActivity extends ActionBarActivity {

    private ViewPager mViewPager;
    private MyTeamPagerAdapter mAdapter;
    private TabIndicatorView tabIndicatorView;

    /**
     * The page count comes from the titles array, so it has exactly two pages.
     */
    class MyTeamPagerAdapter extends FragmentStatePagerAdapter {
        private String[] titles = {
                getString(R.string.volunteer_team_my_apply_team),
                getString(R.string.volunteer_team_my_team)};

        MyTeamPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public int getCount() {
            return titles.length;
        }

        @Override public Fragment getItem(int position) {
            // Position 0 is the applied-team list, and any other position is the joined-team list.
            // A new fragment is created on each call.
            return position == 0 ? new VolunteerMyApplyTeamFragment() : new VolunteerMyTeamFragment();
        }

        @Override public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE tells the pager to recreate its pages whenever the adapter is
            // notified.
            return POSITION_NONE;
        }

        @Override public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyTeamListActivity.class);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setContentView(R.layout.activity_my_team);
        setTitle("我的团队");
        initView();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_volunteer);
        tabIndicatorView = (TabIndicatorView) findViewById(R.id.tab_indicator);
        mAdapter = new MyTeamPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        // The indicator is bound after the adapter is set, so its tabs come from the adapter's
        // page titles.
        tabIndicatorView.setTabIndicatorFactory(new TabIndicatorView.ViewPagerIndicatorFactory(mViewPager));

    }
}
