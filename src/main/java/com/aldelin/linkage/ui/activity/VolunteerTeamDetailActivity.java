/*
 * Shows one volunteer team's details and lets the user ask to join it, using the team id passed in
 * through start(). onCreate reads the id from the intent before any view or request uses it,
 * builds the views and a two-tab pager, then asks ClueApi for the team and fills the header from
 * the answer. The submit button sends a join request with the same id. A successful join posts
 * ApplySuccessEvent on the default EventBus and closes the screen.
 */
package com.aldelin.linkage.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rey.material.widget.TabIndicatorView;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.TeamEntity;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.api.response.TeamDetailResponse;
import com.aldelin.linkage.event.ApplySuccessEvent;
import com.aldelin.linkage.ui.fragment.BaseFragment;
import com.aldelin.linkage.ui.fragment.VolunteerDetailActivityFragment;
import com.aldelin.linkage.ui.fragment.VolunteerDetailProjectFragment;
import com.aldelin.linkage.util.ListUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.util.NetworkUtil;
import com.aldelin.mobilelibrary.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 团队详情
 */
public class VolunteerTeamDetailActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Extra key written by start() and read by processIntent(); both sides must use this same
     * constant.
     */
    private static final String KEY_ID = "id";

    private RemoteCircleImageView mRivActivityHead;//头像
    private TextView mTvName;
    private TextView mTvStatus;//招募状态
    private TextView mTvTime;//时长
    private TextView mTvNumber;//人数
    private TextView mTvTeamName;
    private TextView mTvContent;//团队介绍
    private TextView mTvSubmit;//加入团队按钮

    private ViewPager mViewPager;
    private TeamPagerAdapter mAdapter;
    private TabIndicatorView tabIndicatorView;//指示器
    private TeamEntity mEntity;
    /**
     * Team id from the launching intent, null if the extra is absent; it is used by the detail
     * request, the join request and the first tab's fragment.
     */
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initView() and loadData() so mId is already set when the adapter builds the
        // first tab and when the request is sent.
        processIntent(getIntent());
        needSession();
        setContentView(R.layout.activity_volunteer_team_detail);
        setTitle("团队详情");

        initView();
        loadData();
    }

    private void processIntent(Intent intent) {
        mId = intent.getStringExtra(KEY_ID);
    }

    private void initView() {
        mRivActivityHead = (RemoteCircleImageView) findViewById(R.id.riv_activity_head);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mTvTeamName = (TextView) findViewById(R.id.tv_team_name);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mTvSubmit.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.vp_volunteer);
        tabIndicatorView = (TabIndicatorView) findViewById(R.id.tab_indicator);
        // The adapter is created here, after the views, and its constructor reads string resources
        // for the tab titles.
        mAdapter = new TeamPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mAdapter);
        // The indicator is bound to the pager, so its tabs take their count and labels from the
        // adapter's getCount() and getPageTitle().
        tabIndicatorView.setTabIndicatorFactory(new TabIndicatorView.ViewPagerIndicatorFactory(mViewPager));
    }

    private void loadData() {
        // Offline, only a toast is shown and no request is made, so the header keeps its layout
        // defaults and nothing in this class retries.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            toastIfResumed(getString(R.string.errcode_network_unavailable));
        } else {
            ClueApi.findGroupById(this, mId, new ResponseCallback<TeamDetailResponse>() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onSuccess(TeamDetailResponse teamDetailResponse) {
                    // The answer can arrive after the screen started finishing; in that case no
                    // view is touched.
                    if (!isFinishing()) {
                        if (teamDetailResponse.isSuccess()) {
                            // A successful answer with no module leaves every view at its layout
                            // default and shows no message.
                            mEntity = teamDetailResponse.response.getModule();
                            if (mEntity != null) {
                                mTvName.setText(mEntity.companyName);
                                // recruitState is parsed as an integer for both the label and the
                                // colour, so it is expected to be a numeric string; an empty one
                                // leaves the status blank.
                                if (!StringUtil.isEmpty(mEntity.recruitState)) {
                                    mTvStatus.setText(TeamEntity.getStateStringRes(Integer.parseInt(mEntity.recruitState)));
                                    mTvStatus.setTextColor(ActivityCompat.getColor(VolunteerTeamDetailActivity.this,
                                            TeamEntity.getStateColorRes(Integer.parseInt(mEntity.recruitState))));
                                }
                                // workTime is shown with an hours suffix, for example "12" becomes
                                // "12小时"; null or empty shows "0小时".
                                if (!TextUtils.isEmpty(mEntity.workTime)) {
                                    mTvTime.setText(mEntity.workTime + "小时");
                                } else {
                                    mTvTime.setText("0小时");
                                }
                                // The count is joined to the people suffix, for example 8 becomes
                                // "8人".
                                mTvNumber.setText(mEntity.personNumber + "人");
                                mTvTeamName.setText(mEntity.legalPerson);
                                mTvContent.setText(mEntity.groupDetail);
                                // Only the first file in fileList is used for the avatar; an empty
                                // list or a blank path in that file falls back to the default
                                // circle drawable.
                                if (!ListUtils.isEmpty(mEntity.fileList)) {
                                    if (!TextUtils.isEmpty(mEntity.fileList.get(0).physicsFullFileName)) {
                                        mRivActivityHead.setImageUri(mEntity.fileList.get(0).physicsFullFileName);
                                    } else {
                                        mRivActivityHead.setImageResource(R.drawable.icon_item_volunteer_cirle);
                                    }
                                } else {
                                    mRivActivityHead.setImageResource(R.drawable.icon_item_volunteer_cirle);
                                }
                                //状态为0时招募已结束
                                if (!StringUtil.isEmpty(mEntity.recruitState) && mEntity.recruitState.equals("0")) {
                                    mTvSubmit.setText("招募已结束");
                                    mTvSubmit.setBackgroundResource(R.drawable.btn_volunteer_team_detail_finish_sp);
                                    mTvSubmit.setEnabled(false);
                                } else {
                                    mTvSubmit.setText("加入团队");
                                    mTvSubmit.setBackgroundResource(R.drawable.btn_volunteer_team_detail_recruiting_sp);
                                    mTvSubmit.setEnabled(true);
                                }
                            }
                        } else {
                            // A server-side failure shows the server's error message and leaves
                            // the views unchanged.
                            toastIfResumed(teamDetailResponse.getErrorMessage());
                        }
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    super.onFailure(e);
                    // Transport or API exceptions run the base callback handling first, then toast
                    // the exception's message.
                    toastIfResumed(e.getErrorMessage());
                }
            });
        }
    }

    /**
     * Pager adapter for the two tabs; getCount() follows the titles array, so the titles and the
     * branches in getItem() must stay in step.
     */
    class TeamPagerAdapter extends FragmentStatePagerAdapter {
        private String[] titles;

        TeamPagerAdapter(FragmentManager fm) {
            super(fm);
            titles = new String[]{
                    getString(R.string.volunteer_team_detail_activity), getString(R.string.volunteer_team_detail_project)
            };
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            // Position 0 is the activity list, which gets the team id through asSearch(); every
            // other position builds the project fragment without an id.
            if (position == 0) {
                fragment = new VolunteerDetailActivityFragment();
                ((VolunteerDetailActivityFragment) fragment).asSearch(mId);
            } else {
                fragment = new VolunteerDetailProjectFragment();
            }
            return fragment;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the ViewPager treat every existing page as changed on
            // notifyDataSetChanged(), so the pages are rebuilt instead of reused.
            return FragmentStatePagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes the same order as getItem(): 0 is activities and 1 is projects.
            return titles[position];
        }
    }

    //申请加入团队
    private void applyActivity() {
        // Sends the join request for the team in mId; the button is disabled only when
        // recruitState is "0", so it can be sent before the details arrive.
        ClueApi.joinVolunteerGroup(this, mId, new ResponseCallback<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse booleanResponse) {
                if (!isFinishing()) {
                    // Joining counts only when the call succeeded and the module is true; any
                    // other answer shows the server's errDesc.
                    if (booleanResponse.isSuccess() && booleanResponse.response.getModule()) {

                        ApplySuccessEvent applySuccessEvent = new ApplySuccessEvent();
                        // The event is posted before finish() so that subscribers registered on
                        // the default bus hear of the join as this screen closes.
                        EventBus.getDefault().post(applySuccessEvent);
                        finish();
                    } else {
                        ToastUtil.show(VolunteerTeamDetailActivity.this, booleanResponse.response.errDesc);
                    }
                }
            }

            @Override
            public void onFailure(ApiException e) {
                // Network availability is checked again at failure time to decide between the
                // generic offline message and the exception's own message.
                if (!NetworkUtil.isNetworkAvailable(VolunteerTeamDetailActivity.this)) {
                    ToastUtil.show(VolunteerTeamDetailActivity.this, R.string.errcode_network_unavailable);
                } else {
                    ToastUtil.show(VolunteerTeamDetailActivity.this, e.getErrorMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the submit button has this listener, so tv_submit is the only case.
        switch (v.getId()) {
            case R.id.tv_submit:
                //加入团队
                applyActivity();
                break;
        }
    }

    /**
     * Entry point for this screen: it stores the team id under KEY_ID, where processIntent() reads
     * it back.
     */
    public static void start(Context context, String mId) {
        Intent intent = new Intent(context, VolunteerTeamDetailActivity.class);
        intent.putExtra(KEY_ID, mId);
        context.startActivity(intent);
    }
}
