/*
 * Loads one volunteer activity by the id passed through start and fills a header of text and
 * images plus a two-page pager. onCreate reads the id, binds views and calls loadData; only a
 * successful response attaches the pager adapter, so its two fragments are built from the loaded
 * mEntity. The team section and mGroupId are filled only when the activity has a volunteerGroup,
 * and the team link passes mGroupId to VolunteerTeamDetailActivity.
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

import com.bumptech.glide.Glide;
import com.rey.material.widget.TabIndicatorView;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.MyActivityEntity;
import com.aldelin.linkage.api.response.ActivityResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.ui.fragment.ActivityDetailDurationFragment;
import com.aldelin.linkage.ui.fragment.ActivityDetailRecruitmentInformationFragment;
import com.aldelin.linkage.util.ListUtils;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.linkage.widget.date.DateFormatUtil;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.util.NetworkUtil;

public class VolunteerActivityDetailActivity extends ActionBarActivity implements View.OnClickListener {

    private RemoteImageView mRivActivityHead;
    private TextView mTvName;
    private TextView mTvStatus;
    private TextView mTvTime;
    private TextView mTvAddress;
    private TextView mTvType;
    private TextView mTvActivityAddress;
    private TextView mTvActivityIntroduction;
    private RemoteCircleImageView mRivTeam;
    private TextView mTvTeamName;
    private TextView mTvTeamNumber;
    private TextView mTvDetailTeam;

    private String mId;
    private String mGroupId;

    private ViewPager mViewPager;
    private DetailPagerAdapter mAdapter;
    private TabIndicatorView tabIndicatorView;
    /**
     * Starts as an empty entity and is replaced by the response module, which may be null; each
     * pager fragment reads whatever it holds when that fragment is first created.
     */
    private MyActivityEntity mEntity = new MyActivityEntity();

    private void initView() {
        mRivActivityHead = (RemoteImageView) findViewById(R.id.riv_activity_head);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mTvActivityAddress = (TextView) findViewById(R.id.tv_activity_address);
        mTvActivityIntroduction = (TextView) findViewById(R.id.tv_activity_introduction);
        mRivTeam = (RemoteCircleImageView) findViewById(R.id.riv_team);
        mTvTeamName = (TextView) findViewById(R.id.tv_team_name);
        mTvTeamNumber = (TextView) findViewById(R.id.tv_team_number);
        mTvDetailTeam = (TextView) findViewById(R.id.tv_detail_team);
        mTvDetailTeam.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.vp_volunteer);
        tabIndicatorView = (TabIndicatorView) findViewById(R.id.tab_indicator);

        // Created here but attached to the pager only after the detail loads.
        mAdapter = new DetailPagerAdapter(getSupportFragmentManager());
    }


    private void loadData() {
        // Without a network only a toast shows; nothing retries and the pager stays empty.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            toastIfResumed(getString(R.string.errcode_network_unavailable));
        } else {
            ClueApi.getActivityDetail(this, mId, new ResponseCallback<ActivityResponse>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(ActivityResponse response) {
                    if (!isFinishing()) {
                        if (response.isSuccess()) {
                            mEntity = response.response.getModule();
                            // Because the adapter is attached only after mEntity is assigned,
                            // getItem hands the loaded entity to each page.
                            mViewPager.setAdapter(mAdapter);
                            tabIndicatorView.setTabIndicatorFactory(new TabIndicatorView.ViewPagerIndicatorFactory(mViewPager));
                            if (mEntity != null) {
                                // The team-detail link opens mGroupId, which stays null until this
                                // line runs, and for an activity without a team.
                                if (mEntity.volunteerGroup != null) {
                                    mGroupId = mEntity.volunteerGroup.id;
                                }
                                // Falls back to the default image when there is no attachment or
                                // its file name is empty.
                                if (mEntity.attachFile != null) {
                                    if (!TextUtils.isEmpty(mEntity.attachFile.physicsFullFileName)) {
                                        Glide.with(VolunteerActivityDetailActivity.this)
                                                .load(mEntity.attachFile.physicsFullFileName)
                                                .into(mRivActivityHead);
                                    } else {
                                        mRivActivityHead.setImageResource(R.drawable.icon_item_volunteer_left);
                                    }
                                } else {
                                    mRivActivityHead.setImageResource(R.drawable.icon_item_volunteer_left);
                                }
                                mTvName.setText(mEntity.title);
                                // state must be a numeric string, since Integer.parseInt throws
                                // NumberFormatException otherwise; the same parsed value picks
                                // both the label and its color.
                                mTvStatus.setText(MyActivityEntity.getStateStringRes(Integer.parseInt(mEntity.state)));
                                mTvStatus.setTextColor(ActivityCompat.getColor(VolunteerActivityDetailActivity.this,
                                        MyActivityEntity.getStateColorRes(Integer.parseInt(mEntity.state))));
                                // Shown as start-end, each side formatted by DateFormatUtil.
                                mTvTime.setText(DateFormatUtil.formatDate(mEntity.startDate) + "-" +
                                        DateFormatUtil.formatDate(mEntity.endDate));
                                // String concatenation renders a null city or district as the text
                                // null.
                                mTvAddress.setText(mEntity.city + "-" + mEntity.district);
                                mTvType.setText(mEntity.typeName);
                                mTvActivityAddress.setText(mEntity.address);
                                mTvActivityIntroduction.setText(mEntity.content);
                                if (mEntity.volunteerGroup != null){
                                    // Only the first file of the group is used as its avatar; an
                                    // empty list or an empty file name falls back to the circle
                                    // icon.
                                    if (!ListUtils.isEmpty(mEntity.volunteerGroup.fileList)) {
                                        if (!TextUtils.isEmpty(mEntity.volunteerGroup.fileList.get(0).physicsFullFileName)) {
                                            mRivTeam.setImageUri(mEntity.volunteerGroup.fileList.get(0).physicsFullFileName);
                                        } else {
                                            mRivTeam.setImageResource(R.drawable.icon_item_volunteer_cirle);
                                        }
                                    } else {
                                        mRivTeam.setImageResource(R.drawable.icon_item_volunteer_cirle);
                                    }

                                    mTvTeamName.setText(mEntity.volunteerGroup.companyName);
                                    // personNumber is appended to the label as is.
                                    mTvTeamNumber.setText("团队人数：" + mEntity.volunteerGroup.personNumber);
                                }
                            }
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }
                    }
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                    toastIfResumed(e.getErrorMessage());
                }
            });
        }
    }

    /**
     * mId is null when the intent has no id extra, and loadData still sends it.
     */
    private void processIntent(Intent intent) {
        mId = intent.getStringExtra("id");
    }

    /**
     * The id put here is the extra that processIntent reads in onCreate.
     */
    public static void start(Context context, String id) {
        Intent start = new Intent(context, VolunteerActivityDetailActivity.class);
        start.putExtra("id", id);
        context.startActivity(start);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_detail_team:
                VolunteerTeamDetailActivity.start(this, mGroupId);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        // Runs before loadData so the request already has mId.
        processIntent(getIntent());
        setContentView(R.layout.activity_volunteer_activity_detail);
        setTitle("活动详情");
        initView();
        loadData();
    }

    /**
     * Two fixed pages, recruitment information and duration; each page's fragment is created on
     * first request and cached in fragments for the adapter's lifetime.
     */
    class DetailPagerAdapter extends FragmentStatePagerAdapter {

        private String[] titles = new String[]{
                getString(R.string.volunteer_recruitment_information),
                getString(R.string.volunteer_duration)
        };
        /**
         * Indexed by page position, in the same order as titles.
         */
        private Fragment[] fragments = new Fragment[2];

        DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets mEntity as it stood when the page was first requested; later changes
            // to mEntity do not reach a page already built.
            if (fragments[position] == null) {
                if (position == 0) {
                    fragments[position] = new ActivityDetailRecruitmentInformationFragment();
                    ((ActivityDetailRecruitmentInformationFragment) fragments[position]).asBundle(mEntity);
                } else {
                    fragments[position] = new ActivityDetailDurationFragment();
                    ((ActivityDetailDurationFragment) fragments[position]).asBundle(mEntity);
                }
            }
            return fragments[position];
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE marks every page as changed on a data-set change, so the pager calls
            // getItem again, which returns the cached fragment.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
