/*
 * Shows two tabs, participated and started activities, each a fragment filtered by the keyword
 * typed into the etUserName field. Submitting a search stores the keyword and notifies the pager
 * adapter, which rebuilds both fragments with it. In onCreate, two requests run one after the
 * other: one fetches the volunteer team (mId and mCompanyName), and one fetches the user's
 * volunteerGroup. The add button in the action bar opens VolunTeerEditActivity only once all three
 * values are known and volunteerGroup is 1. Until both responses arrive, tapping it shows a
 * no-permission toast.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rey.material.widget.TabIndicatorView;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.TeamInfo;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.api.response.LoginResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.api.response.TeamInfoResponse;
import com.aldelin.linkage.ui.fragment.BaseFragment;
import com.aldelin.linkage.ui.fragment.MyActivityParticipateFragment;
import com.aldelin.linkage.ui.fragment.MyActivityStartedFragment;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.util.NetworkUtil;

public class MyActivityListActivity extends ActionBarActivity {

    private ViewPager mViewPager;
    private MyActivityPagerAdapter mAdapter;
    private TabIndicatorView tabIndicatorView;
    /**
     * Set from a successful team response. It is the source of mId and mCompanyName.
     */
    private TeamInfo mTeamInfo;
    private String mId;
    private String mCompanyName;
    /**
     * Null until the first search. Each fragment built by getItem receives it.
     */
    private String mKeyword;
    /**
     * Stays 0 until updateUserInformation succeeds, so the add button is refused before then.
     */
    private int volunteerGroup;

    /**
     * A state pager whose fragments are rebuilt on every notifyDataSetChanged, so a changed
     * keyword reaches both tabs.
     */
    class MyActivityPagerAdapter extends FragmentStatePagerAdapter {
        private String[] titles = {
                getString(R.string.volunteer_my_activity_participate),
                getString(R.string.volunteer_my_activity_started)};

        MyActivityPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public int getCount() {
            return titles.length;
        }

        /**
         * Position 0 is the participated list, and any other position is the started list. Each
         * new fragment receives the current keyword.
         */
        @Override public Fragment getItem(int position) {
            BaseFragment baseFragment = null;
            if (position == 0) {
                baseFragment = new MyActivityParticipateFragment();
                ((MyActivityParticipateFragment) baseFragment).asSearch(mKeyword);
            } else {
                baseFragment = new MyActivityStartedFragment();
                ((MyActivityStartedFragment) baseFragment).asSearch(mKeyword);
            }
            return baseFragment;
        }

        /**
         * POSITION_NONE makes the pager drop and recreate every page on notify. Without it,
         * existing fragments would keep the old keyword.
         */
        @Override public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    private void initActionBar() {
        ActionBarHost.ActionBarButton addActionBarButton =
                new ActionBarHost.ActionBarButton(null, R.drawable.icon_common_add, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Requires a non-empty company name, a non-empty team id and
                        // volunteerGroup equal to 1. Missing any one of them gives the
                        // no-permission toast.
                        if (TextUtils.isEmpty(mCompanyName) || TextUtils.isEmpty(mId) || volunteerGroup != 1) {
                            ToastUtil.show(MyActivityListActivity.this, "暂无权限");
                        } else {
                            // The arguments are the literal 1, the team id and the company name.
                            VolunTeerEditActivity.start(MyActivityListActivity.this, 1, mId, mCompanyName);
                        }
                    }
                });
        mActionBarHost.addRightButton(addActionBarButton);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyActivityListActivity.class);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setContentView(R.layout.activity_my_activity);
        setTitle("我的活动");
        initActionBar();
        initView();
        initData();
        updateUserInformation();
    }

    /**
     * Fills mTeamInfo, mId and mCompanyName from the team lookup. A failed response or a null
     * module leaves them unset.
     */
    private void initData() {
        ClueApi.getVolunteerGroupByUserId(this, user.getId(), new ResponseCallback<TeamInfoResponse>() {
            @Override public void onResponse(TeamInfoResponse teamInfoResponse) {
                // Ignores a response that arrives after the activity started finishing.
                if (isFinishing()) {
                    return;
                }
                if (teamInfoResponse.isSuccess() && teamInfoResponse.response.getModule() != null) {
                    mTeamInfo = teamInfoResponse.response.getModule();
                    mId = mTeamInfo.id;
                    mCompanyName = mTeamInfo.companyName;
                }
            }

            @Override public void onError(ApiException error) {
                super.onError(error);
                // Shows the error message only if the activity is still resumed.
                toastIfResumed(error.getErrorMessage());
            }
        });
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_volunteer);
        tabIndicatorView = (TabIndicatorView) findViewById(R.id.tab_indicator);
        mAdapter = new MyActivityPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        tabIndicatorView.setTabIndicatorFactory(new TabIndicatorView.ViewPagerIndicatorFactory(mViewPager));

        EditText editText = (EditText) findViewById(R.id.etUserName);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Stores the trimmed text. Notifying the adapter then rebuilds both tabs through
                // getItemPosition.
                mKeyword = v.getText().toString().trim();
                mAdapter.notifyDataSetChanged();
                return false;
            }
        });

        findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The ll_search bar opens a separate search screen, passing 0, instead of
                // filtering in place.
                VolunteerSearchActivity.start(MyActivityListActivity.this, 0);
            }
        });
    }

    /**
     * 尝试更新当前用户的志愿者分组信息
     */
    private void updateUserInformation() {
        // Skipped when logged out or offline, which leaves volunteerGroup at 0.
        if (!user.isLogin() || !NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        final String userId = user.getId();
        ClueApi.getUserById(null, userId, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse loginResponse) {
                // Drops the result if the call failed, or if the user logged out or changed while
                // the request was in flight, so another account's group is never stored.
                if (!loginResponse.isSuccess() || !user.isLogin() || !userId.equals(user.getId())) {
                    return;
                }
                UserBasicInfo userInfo = loginResponse.response.getModule();
                if (userInfo == null) {
                    return;
                }
                volunteerGroup = userInfo.volunteerGroup;
            }
        });

    }
}
