/*
 * Builds the home screen for the currently selected area: a pull-to-refresh list of paged
 * recommendations under a header with a rotating banner, a cycling announcement line, clue
 * statistics, a weekly pick and volunteer application states. refresh() starts parallel requests
 * keyed by mDepartmentNo, and every load callback except the recommendation one drops its result
 * if the fragment is finishing or the department has changed since. The callbacks store data in
 * shared fields, redraw their part of the header and funnel into loadFinish, where the first to
 * arrive during a pull ends the spinner and may show its error. A Handler loop drives banner and
 * announcement rotation, while EventBus events and onResume decide when to redraw, reload or
 * recount unread messages. Clicks go to list or detail activities through onClick and startDetail.
 */
package com.aldelin.linkage.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.linkage.Analytics;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.ActiveEntity;
import com.aldelin.linkage.api.entity.AttachFile;
import com.aldelin.linkage.api.entity.ClueStatistics;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.entity.RecommentEntity;
import com.aldelin.linkage.api.entity.RollText;
import com.aldelin.linkage.api.entity.VolunteerStatus;
import com.aldelin.linkage.api.entity.WeeklySelection;
import com.aldelin.linkage.api.response.ActiveListResponse;
import com.aldelin.linkage.api.response.AdClickResponse;
import com.aldelin.linkage.api.response.BrokeStatisticsResponse;
import com.aldelin.linkage.api.response.ChoiceListResponse;
import com.aldelin.linkage.api.response.ClueListResponse;
import com.aldelin.linkage.api.response.PropertyDictResponse;
import com.aldelin.linkage.api.response.RecommendResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.api.response.RollInformationResponse;
import com.aldelin.linkage.event.DepartmentChangeEvent;
import com.aldelin.linkage.event.InfoChangeEvent;
import com.aldelin.linkage.event.RefreshEvent;
import com.aldelin.linkage.event.RefreshUnreadEvent;
import com.aldelin.linkage.event.VolunteerEvent;
import com.aldelin.linkage.ui.activity.ApplyVolunteerActivity;
import com.aldelin.linkage.ui.activity.ApplyVolunteerTeamActivity;
import com.aldelin.linkage.ui.activity.BrowserActivity;
import com.aldelin.linkage.ui.activity.ChoiceListActivity;
import com.aldelin.linkage.ui.activity.ClueDetailActivity;
import com.aldelin.linkage.ui.activity.ConvenienceListActivity;
import com.aldelin.linkage.ui.activity.MessageActivity;
import com.aldelin.linkage.ui.activity.NoticeDetailActivity;
import com.aldelin.linkage.ui.activity.NoticeListActivity;
import com.aldelin.linkage.ui.activity.OperationNoticeDetailActivity;
import com.aldelin.linkage.ui.activity.SelectAreaActivity;
import com.aldelin.linkage.ui.activity.TopicActivity;
import com.aldelin.linkage.ui.activity.TopicCommentActivity;
import com.aldelin.linkage.ui.activity.VolunteerHomeActivity;
import com.aldelin.linkage.util.DateFormatter;
import com.aldelin.linkage.util.ListUtils;
import com.aldelin.linkage.util.TimeUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.CycleViewPager;
import com.aldelin.linkage.widget.CycleViewPagerAdapter;
import com.aldelin.linkage.widget.DotView;
import com.aldelin.linkage.widget.MessageBadgeView;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.util.NetworkUtil;
import com.aldelin.mobilelibrary.widget.list.LazyLoadListAdapter;
import com.aldelin.mobilelibrary.widget.list.LazyLoadListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for every clickable header view, dispatching on view id in onClick.
 */
public class MainFragment extends ActionBarFragment implements View.OnClickListener {

    /**
     * Banner entries shown after the area's home image; created in onCreate and never reassigned
     * afterwards, only cleared or refilled, so readers need no null check.
     */
    private ArrayList<ActiveEntity> mActiveList;
    /**
     * Announcement lines cycled by scrollRollText; null until the first successful load.
     */
    private ArrayList<RollText> mRollTextList;
    /**
     * Latest clue statistics; replaced only when a response carries a module, and zeroed rather
     * than nulled by resetAll.
     */
    private ClueStatistics mClueStatistics;
    private ArrayList<RecommentEntity> mRecommendList;
    /**
     * Shared-clue list filled by loadClueList; RecommendAdapter.onClick reads it for row positions
     * at or past the recommendation count, and loadChoiceList empties it.
     */
    private ArrayList<InformationVo> mClueList;

    /**
     * Volunteer status from loadVolunteer; onClick reads its person or group id when a status
     * reads as rejected.
     */
    private VolunteerStatus mModule;

    /**
     * Time of the last unread-count request or full update; requestUnreadMsg passes it to
     * TimeUtil.isExpired to hold back non-forced requests.
     */
    private long mRequestMsgTime;
    /**
     * Unread message count drawn on the badge; updateBadeView resets it to 0 when it is not
     * positive or nobody is logged in.
     */
    private int mUnRead;

    private CycleViewPager mAdViewPager;
    /**
     * Supplies the banner pages; updateAdView notifies it whenever mActiveList or the home image
     * changes.
     */
    private AdPagerAdapter mAdPagerAdapter;
    private LazyLoadListView mListView;
    private PtrFrameLayout mPtrFrame;
    /**
     * Typed as the library adapter but holds a RecommendAdapter, which reads back through this
     * field in getView and onClick.
     */
    private LazyLoadListAdapter<RecommentEntity> mAdapter;

    private TextView mVerticalRollText;
    private DotView mAdDotView;
    private View mClueLayout;
    private View mClueAreaLayout;
    private View mClueTodayLayout;
    private TextView mClueAreaTodayAdded;
    private TextView mClueAreaWeekFinish;
    private TextView mClueProvinceWeekFinish;
    private TextView mTvPerson;
    private TextView mTvGroup;
    private TextView choiceTile;
    /**
     * Single banner image shown instead of the pager when there are no banner entries.
     */
    private RemoteImageView mDefaultAdImage;

    private MessageBadgeView mBadeView;

    /**
     * Set on every banner scroll-state change; scrollAdView skips its automatic step until more
     * than 2000 ms have passed since then.
     */
    private long mLastScrollTime;
    private WeeklySelection weeklySelection;
    /**
     * Index into mRollTextList of the announcement on screen; onRollTextClick opens that same
     * entry.
     */
    private int mCurrentRollIndex = 0;
    /**
     * Last selected banner page, restored by updateAdView after the data set changes.
     */
    private int mCurrentAdIndex;
    /**
     * True once a load has succeeded for the current department; refreshIfNeed redraws from cached
     * data when it is set, and a department change clears it.
     */
    private boolean mHasData;
    /**
     * Department number every load uses; callbacks compare their own copy against it to discard
     * responses for a department that is no longer current.
     */
    private String mDepartmentNo;
    /**
     * Area home-page image, reread in updateAdView; it fills banner slot 0 and the default image
     * when there are no banner entries.
     */
    private String mFirstImage;

    /**
     * Message 1 advances the announcement line every 5 s and message 2 the banner every 3 s;
     * onCreate posts the first of each.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once isFinishing() reports true the message is dropped without being re-posted,
            // which ends that loop for good.
            if (!isFinishing()) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Re-posting before doing the work keeps the loop alive even if the scroll
                        // step returns early.
                        mHandler.sendEmptyMessageDelayed(1, 5000);
                        scrollRollText();
                        break;
                    case 2:
                        mHandler.sendEmptyMessageDelayed(2, 3000);
                        scrollAdView();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Records user interaction with the banner and keeps the dot indicator in step with the
     * selected page.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // Any drag, settle or idle change counts as activity, so automatic advance pauses
            // while the user swipes.
            mLastScrollTime = System.currentTimeMillis();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Stored so updateAdView can restore the page after the adapter data changes.
            mCurrentAdIndex = arg0;
            mAdDotView.setIndex(arg0);
        }
    }

    /**
     * Left button shows the area name with a drop-down arrow and opens area selection; the right
     * button opens messages and carries the unread badge.
     */
    private void initActionBar() {
        //城市
        mActionBarHost.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(getActivity(), "EVENT_CHOOSE_AREA_START");
                Intent intent = new Intent(getActivity(), SelectAreaActivity.class);
                startActivity(intent);

            }
        });
        // The icon is hidden so only the text shows, with the arrow drawable on its right.
        mActionBarHost.getLeftBtn().findViewById(R.id.left_icon).setVisibility(View.GONE);

        TextView leftText = (TextView) mActionBarHost.getLeftBtn().
                findViewById(R.id.left_text);
        leftText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_icon_down, 0);
        // Caps the area name width at the w500 dimension so long names do not crowd the right
        // button.
        leftText.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.w500));

        //消息
        ActionBarHost.ActionBarButton msgBtn = new ActionBarHost.ActionBarButton(null,
                R.drawable.home_icon_msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening messages requires a logged-in user; checkLogin's result gates the start.
                if (user.checkLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent);
                }
            }
        });

        // The badge wraps the view returned for the added message button, which updateBadeView
        // then shows, hides and labels.
        mBadeView = new MessageBadgeView(getActivity(), mActionBarHost.addRightButton(msgBtn));
    }

    @Override
    protected int getContentViewId() {
        // Layout the base class inflates when the view is built.
        return R.layout.fragment_main;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both rotation loops start 5 s after creation; their handlers check isResumed before
        // touching views, so a tick before the view is shown changes nothing.
        mHandler.sendEmptyMessageDelayed(1, 5000);
        mHandler.sendEmptyMessageDelayed(2, 5000);
        // Registered here and unregistered in onDestroy, so events arrive for the fragment's whole
        // life, across view recreation.
        EventBus.getDefault().register(this);
        mActiveList = new ArrayList<ActiveEntity>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Log.e("ddd","onCreateView");
        // Runs after the base class has built the view, since it configures the action bar host.
        initActionBar();
        // Takes the department from the currently selected area before the first refresh.
        mDepartmentNo = App.getInstance().getCurrentArea().departmentNo;

        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);
        mListView = (LazyLoadListView) view.findViewById(R.id.ptr_list_view);
        // The header is added before setAdapter, the order older ListView versions require for
        // header views.
        mListView.addHeaderView(createHeader(inflater));
        mAdapter = new RecommendAdapter(getActivity(), mListView);
        // Recommendations load 10 per page; the adapter asks for each page through onLoadPage,
        // which forwards to loadRecommend with whatever department is current at that moment.
        mAdapter.setPageSize(10);
        mAdapter.setOnLoadListener(new LazyLoadListAdapter.OnPageLoadListener() {
            @Override
            public void onLoadPage(int page, int pageSize) {
                loadRecommend(mDepartmentNo, page, pageSize);
            }
        });

        mListView.setAdapter(mAdapter);

        // Initial load; refresh itself stops with a toast if there is no department or network.
        refresh();
        // Horizontal drags belong to the banner pager, not to the pull gesture.
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                                 View content, View header) {
                // A pull is allowed only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        return view;
    }

    private View createHeader(LayoutInflater inflater) {
        // Header holds the banner pager and dots, announcement line, clue panel, weekly-pick row,
        // module shortcuts and volunteer status rows; every clickable part routes to this
        // fragment's onClick.
        View view = inflater.inflate(R.layout.layout_header_main, null);
        choiceTile = view.findViewById(R.id.tv_choiceTitle);
        mAdViewPager = (CycleViewPager) view.findViewById(R.id.viewpager);
        mAdDotView = (DotView) view.findViewById(R.id.dots);
        mDefaultAdImage = (RemoteImageView) view.findViewById(R.id.default_ad_img);
        // Same drawable for loading and error, so a failed image looks like the default banner.
        mDefaultAdImage.setDefaultImageResource(R.drawable.custom_home_pic_sjz);
        mDefaultAdImage.setErrorImageResource(R.drawable.custom_home_pic_sjz);
        mAdPagerAdapter = new AdPagerAdapter();
        mAdViewPager.setAdapter(mAdPagerAdapter);
        // The listener feeds mLastScrollTime and mCurrentAdIndex, which the automatic scroll and
        // updateAdView rely on.
        mAdViewPager.setOnPageChangeListener(new PageChangeListener());

        mVerticalRollText = (TextView) view.findViewById(R.id.vertical_roll_text);
        mVerticalRollText.setOnClickListener(this);

        mTvPerson = view.findViewById(R.id.tv_person);
        mTvGroup = view.findViewById(R.id.tv_group);

        mClueLayout = view.findViewById(R.id.clue_layout);
        mClueAreaLayout = view.findViewById(R.id.clue_area_layout);
        mClueTodayLayout = view.findViewById(R.id.clue_area_today_layout);
        mClueAreaTodayAdded = (TextView) view.findViewById(R.id.clue_area_today_added);
        mClueAreaWeekFinish = (TextView) view.findViewById(R.id.clue_area_week_finish);
        mClueProvinceWeekFinish = (TextView) view.findViewById(R.id.clue_province_week_finish);

        mClueLayout.setOnClickListener(this);
        view.findViewById(R.id.clue_layout_btn).setOnClickListener(this);
        view.findViewById(R.id.clue_layout_msg).setOnClickListener(this);

        mDefaultAdImage.setOnClickListener(this);
        view.findViewById(R.id.module_topic).setOnClickListener(this);
        view.findViewById(R.id.module_my_clue).setOnClickListener(this);
        view.findViewById(R.id.module_propaganda).setOnClickListener(this);
        view.findViewById(R.id.module_service).setOnClickListener(this);
        view.findViewById(R.id.llayout_choice).setOnClickListener(this);
        view.findViewById(R.id.ll_one).setOnClickListener(this);
        view.findViewById(R.id.ll_team).setOnClickListener(this);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.e("ddd", "onResume: " );
        doOnResume();
    }

    private void doOnResume() {
        // The title prefers the area name, then the user's organisation name, then the "unknown"
        // string.
        String name = App.getInstance().getCurrentArea().orgName;

        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(user.getOrgName())) {
            mActionBarHost.setLeftText(getString(R.string.unknow));
        } else if (TextUtils.isEmpty(name) && user.getOrgName() != null) {
            mActionBarHost.setLeftText(user.getOrgName());
        } else {
            mActionBarHost.setLeftText(name);
        }
        //是否需要刷新
        refreshIfNeed();
        // Redraws the badge from the cached count; the next call asks for a fresh count only if
        // the throttle period has passed.
        updateBadeView();
        //请求消息
        requestUnreadMsg(false);
    }

    //跳转到落实线索服务等等
    @Override
    public void onClick(View v) {
        // Most cases log an analytics event and open the matching screen; the clue button, clue
        // message and default banner only log, while the weekly-pick and volunteer rows open
        // screens without logging.
        Intent intent;
        switch (v.getId()) {
            case R.id.module_topic:
                Analytics.onEvent(getActivity(), "EVENT_MODULE_TOPIC");
                intent = new Intent(getActivity(), TopicActivity.class);//话题
                // The "topic" extra distinguishes the topic entry from the clue entry, which opens
                // the same activity without it.
                intent.putExtra("topic", true);
                startActivity(intent);
                break;
            case R.id.module_my_clue:
                Analytics.onEvent(getActivity(), "EVENT_MODULE_MY_CLUE");
                startActivity(new Intent(getActivity(), TopicActivity.class));//线索
                break;
            case R.id.module_propaganda:
                Analytics.onEvent(getActivity(), "EVENT_MODULE_PROPAGANDA");
                startActivity(new Intent(getContext(), NoticeListActivity.class));//公告
                break;
            case R.id.module_service:
                Analytics.onEvent(getActivity(), "EVENT_MODULE_SERVICE");
                startActivity(new Intent(getContext(), ConvenienceListActivity.class));//服务
                break;
            case R.id.vertical_roll_text:
                Analytics.onEvent(getActivity(), "EVENT_ROLL_NOTICE_CLICK");
                onRollTextClick();
                break;
            case R.id.clue_layout_btn:
                Analytics.onEvent(getActivity(), "EVENT_CLUE_PANLES_BTN");
                break;
            case R.id.clue_layout_msg:
                Analytics.onEvent(getActivity(), "EVENT_CLUE_PANLES_MSG");
                break;
            case R.id.default_ad_img://无图
                Analytics.onEvent(getActivity(), "EVENT_BANNER_CLICK");
                break;
            case R.id.llayout_choice:
                startActivity(new Intent(getContext(), ChoiceListActivity.class));
                break;
            case R.id.ll_one:
                // Volunteer actions need a login; the toast asks the user to log in first.
                if (!user.checkLogin(getActivity())) {
                    toastIfResumed("请先登录");
                    break;
                }
                // The action follows the status text written by loadVolunteer: "not applied" opens
                // the application form as type 1 with id "0", "rejected" reopens it as type 2 with
                // the person id, "approved" opens the volunteer home in mode 1; "pending review"
                // or any other text does nothing.
                String content = mTvPerson.getText().toString();
                intent = new Intent(getContext(), ApplyVolunteerActivity.class);
                if (content.equals("未申请")) {
                    intent.putExtra("type", 1);
                    intent.putExtra("id", "0");
                    startActivity(intent);
                } else if (content.equals("未通过")) {
                    intent.putExtra("type", 2);
                    intent.putExtra("id", mModule.personId);
                    startActivity(intent);
                } else if (content.equals("已通过")) {
                    VolunteerHomeActivity.start(getContext(), 1);
                }
                break;
            case R.id.ll_team:
                if (!user.checkLogin(getActivity())) {
                    toastIfResumed("请先登录");
                    break;
                }
                // Team counterpart of the person row, using the group id and volunteer home mode
                // 0.
                String content2 = mTvGroup.getText().toString();
                intent = new Intent(getContext(), ApplyVolunteerTeamActivity.class);
                if (content2.equals("未申请")) {
                    intent.putExtra("type", 1);
                    intent.putExtra("id", "0");
                    startActivity(intent);
                } else if (content2.equals("未通过")) {
                    intent.putExtra("type", 2);
                    intent.putExtra("id", mModule.groupId);
                    startActivity(intent);
                } else if (content2.equals("已通过")) {
                    VolunteerHomeActivity.start(getContext(), 0);
                }
                break;
        }
    }

    /**
     * 启动详情
     *
     * @param type 推荐信息类型
     * @param id   ID
     */
    private void startDetail(int type, long id) {
        // Clue and topic details need a login; both notice types and operation notices open
        // without one, and any other type is ignored.
        switch (type) {
            case Information.INFOTYPE_CLUE:
                if (user.checkLogin(getActivity())) {
                    ClueDetailActivity.launch(getActivity(), null, String.valueOf(id), false,
                            false,
                            0, 0);
                }
                break;
            case Information.INFOTYPE_NOTICE:
                NoticeDetailActivity.launch(getActivity(), Information.INFOTYPE_NOTICE, id);
                break;
            case Information.INFOTYPE_NOTICE_PEACE:
                NoticeDetailActivity.launch(getActivity(), Information.INFOTYPE_NOTICE_PEACE, id);
                break;
            case Information.INFOTYPE_TOPIC:
                if (user.checkLogin(getActivity())) {
                    TopicCommentActivity.start(getActivity(), null, id, false, 0, 0);
                }
                break;
            case Information.INFOTYPE_NOTICE_APP:
                OperationNoticeDetailActivity.launch(getActivity(), id);
                break;
        }
    }

    //公告点击去详情
    private void onRollTextClick() {
        // Guards against an empty list and against an index left over from a longer list.
        if (!ListUtils.isEmpty(mRollTextList) && null != mVerticalRollText) {
            if (mCurrentRollIndex < mRollTextList.size() && mCurrentRollIndex >= 0) {
                RollText rollText = mRollTextList.get(mCurrentRollIndex);
                if (null != rollText) {
                    startDetail(rollText.jumpType, rollText.jumpId);
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(RefreshUnreadEvent event) {
        // A non-negative count is a full recount, so it replaces the cache and restarts the
        // throttle timer. A negative count with a positive message id means one message was read
        // and the count drops by one; updateBadeView turns a result of 0 or below into a hidden
        // badge.
        if (event.unreadCount >= 0) {
            mRequestMsgTime = System.currentTimeMillis();
            mUnRead = event.unreadCount;
        } else if (event.messageId > 0) {
            mUnRead--;
        }
        updateBadeView();
    }

    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        // When not resumed nothing happens here; the next onResume runs doOnResume anyway.
        if (isResumed()) {
            doOnResume();
        }
    }

    @Subscribe
    public void onEventMainThread(DepartmentChangeEvent event) {
        if (isResumed()) {
            doOnResume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadVolunteer(VolunteerEvent event) {
        // Reloads only the volunteer statuses; nothing is requested while no department is set.
        if (!TextUtils.isEmpty(mDepartmentNo)) {
            loadVolunteer(mDepartmentNo);
        }
    }

    @Subscribe
    public void onEventMainThread(InfoChangeEvent event) {
        // Null until onCreateView builds the list, so events arriving before that are ignored.
        if (mAdapter != null) {
            if (!ListUtils.isEmpty(mAdapter.getDataList())) {
                boolean refresh = false;
                // The recommendation list is reloaded from its first page if any row shows the
                // changed item, matched by both type and id.
                for (RecommentEntity recommentEntity : mAdapter.getDataList()) {
                    if (recommentEntity.infoType == event.infoType
                            && recommentEntity.informationId == event.infoId) {
                        refresh = true;
                        break;
                    }
                }
                if (refresh) {
                    mAdapter.refresh();
                }
            }
            // Clue changes also reload the shared-clue list when it holds the changed id.
            if (event.infoType == Information.INFOTYPE_CLUE && !ListUtils.isEmpty(mClueList)) {
                boolean refresh = false;
                for (InformationVo informationVo : mClueList) {
                    if (informationVo.information.id == event.infoId) {
                        refresh = true;
                        break;
                    }
                }
                if (refresh) {
                    loadClueList(mDepartmentNo);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Four cases, checked in order. With no area department but one on the user, adopt the user's
     * and reload. With an empty department, clear everything, redraw empty sections and stop the
     * spinner without loading. With a changed department, clear, redraw and reload. With the same
     * department, redraw from cached data if a refresh is running or data exists. For example,
     * switching area from A to B takes the third branch.
     */
    private void refreshIfNeed() {
        String department = App.getInstance().getCurrentArea().departmentNo;
        if (department == null && user.getDepartmentNo() != null) {
            mDepartmentNo = user.getDepartmentNo();
            refresh();
        } else if (TextUtils.isEmpty(department)) {
            mDepartmentNo = department;
            mHasData = false;
            resetAll();
            updateAll();
            loadFinish(null);
        } else if (!department.equals(mDepartmentNo)) {
            mDepartmentNo = department;
            mHasData = false;
            resetAll();
            updateAll();
            loadFinish(null);
            refresh();
        } else if (mPtrFrame.isRefreshing() || mHasData) {
            updateAll();
        }
    }

    private void resetAll() {
        if (mRollTextList != null) {
            mRollTextList.clear();
        }

        // Counters are zeroed rather than the object nulled, so updateClueView keeps the panel
        // visible with 0 and a switch of 0 hides today's count; the province figure is left as it
        // was.
        if (mClueStatistics != null) {
            mClueStatistics.todayAdd = 0;
            mClueStatistics.countyWeekComplete = 0;
            mClueStatistics.brokeStatisticsSwitc = 0;
        }

        if (mActiveList != null) {
            mActiveList.clear();
        }

        if (mRecommendList != null) {
            mRecommendList.clear();
        }

        if (mClueList != null) {
            mClueList.clear();
        }
    }

    private void refresh() {
        // Both guards end any pending pull so the spinner does not hang, and toast the reason
        // before returning.
        if (TextUtils.isEmpty(mDepartmentNo)) {
            mPtrFrame.refreshComplete();
            toastIfResumed(R.string.unknown_area);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            mPtrFrame.refreshComplete();
            toastIfResumed(R.string.errcode_network_unavailable);
            return;
        }
        // Reloads every section in parallel, each callback filling its own part; the unread
        // request is forced and bypasses the throttle.
        mAdapter.refresh();//重新加载推荐信息

        loadActive(mDepartmentNo);
        loadRollText(mDepartmentNo);//运营公告
        loadClueData(mDepartmentNo);//线索统计
        loadChoiceList(mDepartmentNo);//每周精选
        if (!TextUtils.isEmpty(mDepartmentNo)) {
            loadVolunteer(mDepartmentNo);//志愿者申请状态
        }
        requestUnreadMsg(true);
    }

    private void requestUnreadMsg(boolean force) {
        // Also needs a network and a logged-in user; the timestamp is set before the call, so
        // repeated non-forced calls in the meantime are skipped.
        if ((force || TimeUtil.isExpired(mRequestMsgTime))
                && NetworkUtil.isNetworkAvailable(getActivity()) && user.isLogin()) {
            mRequestMsgTime = System.currentTimeMillis();
            App.getInstance().requestUnreadMessageCount();
        }
    }

    private void loadActive(final String departmentNo) {
        // Fetches banner entries; on success the list is replaced, emptied if the response has
        // none, and the banner is redrawn.
        ClueApi.findEventConfigurations(null, departmentNo,
                new ResponseCallback<ActiveListResponse>() {
                    @Override
                    public void onSuccess(ActiveListResponse response) {
                        // Results for a department that is no longer current, or arriving while
                        // finishing, are dropped without touching the spinner.
                        if (isFinishing() || !departmentNo.equals(mDepartmentNo)) {
                            return;
                        }
                        if (response.isSuccess()) {
                            mHasData = true;
                            ArrayList<ActiveEntity> list = response.response.getModule();
                            mActiveList.clear();
                            if (!ListUtils.isEmpty(list)) {
                                mActiveList.addAll(list);
                            }
                            updateAdView();
                        }
                        // Called on success too; loadFinish shows the message only if it is
                        // non-empty.
                        loadFinish(response.getErrorMessage());
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        loadFinish(e.getErrorMessage());
                    }
                });
    }

    //运营公告和通知
    private void loadRollText(final String departmentNo) {
        ClueApi.findRollInformationByDepartmentNo(null, departmentNo,
                new ResponseCallback<RollInformationResponse>() {
                    @Override
                    public void onSuccess(RollInformationResponse response) {
                        if (isFinishing() || !departmentNo.equals(mDepartmentNo)) {
                            return;
                        }
                        if (response.isSuccess()) {
                            mHasData = true;
                            if (mRollTextList == null) {
                                mRollTextList = new ArrayList<>();
                            }
                            mRollTextList.clear();

                            ArrayList<RollText> list = response.response.getModule();
                            if (list != null) {
                                mRollTextList.addAll(list);
                            }
                            scrollRollText();
                        }

                        loadFinish(response.getErrorMessage());
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        loadFinish(e.getErrorMessage());
                    }
                });
    }

    private void loadVolunteer(final String departmentNo) {
        // Status codes map to labels: 0 pending review, 1 approved, 2 rejected, anything else not
        // applied. onClick compares against these exact labels.
        ClueApi.getVolunteerEventStatus(null, departmentNo,
                new ResponseCallback<PropertyDictResponse>() {
                    @Override
                    public void onSuccess(PropertyDictResponse response) {
                        // A successful response here does not call loadFinish, so the other
                        // loaders end the spinner.
                        if (isFinishing() || !departmentNo.equals(mDepartmentNo) || response == null) {
                            return;
                        }
                        if (response.isSuccess()) {
                            if (response.response.getModule() != null) {
                                mModule = response.response.getModule();
                                int groupStatus = mModule.groupEventStatus;
                                int personStauts = mModule.personEventStatus;

                                if (personStauts == 0) {
                                    mTvPerson.setText("待审核");
                                } else if (personStauts == 1) {
                                    mTvPerson.setText("已通过");
                                } else if (personStauts == 2) {
                                    mTvPerson.setText("未通过");
                                } else {
                                    mTvPerson.setText("未申请");
                                }

                                if (groupStatus == 0) {
                                    mTvGroup.setText("待审核");
                                } else if (groupStatus == 1) {
                                    mTvGroup.setText("已通过");
                                } else if (groupStatus == 2) {
                                    mTvGroup.setText("未通过");
                                } else {
                                    mTvGroup.setText("未申请");
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        loadFinish(e.getErrorMessage());
                    }
                });
    }

    //每周精选
    private void loadChoiceList(final String departmentNo) {
        // Asks for page 1 with 20 rows but shows only the first row's title, blanking it when the
        // page is empty or the call fails; success does not call loadFinish.
        ClueApi.findWeeklySelectionList(null, departmentNo, 1L, 20L,
                new ResponseCallback<ChoiceListResponse>() {
                    @Override
                    public void onSuccess(ChoiceListResponse response) {
                        if (isFinishing() || !departmentNo.equals(mDepartmentNo)) {
                            return;
                        }
                        if (response.isSuccess()) {
                            mHasData = true;
                            if (mClueList == null) {
                                mClueList = new ArrayList<>();
                            }
                            // This loader empties the shared-clue list, which only loadClueList
                            // and loadPublicClueList refill.
                            mClueList.clear();

                            PageEntity entity = response.response.getModule();
                            if (entity != null && entity.rows != null) {
                                if (entity.rows.size() > 0) {
                                    weeklySelection = (WeeklySelection) entity.rows.get(0);
                                    choiceTile.setText(weeklySelection.getTitle());
                                } else {
                                    choiceTile.setText("");
                                }
                            }
                        } else {
                            choiceTile.setText("");
                            toastIfResumed(response.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        loadFinish(e.getErrorMessage());
                    }
                });
    }

    //线索统计
    private void loadClueData(final String departmentNo) {
        ClueApi.getBrokeStatisticsCount(null, departmentNo,
                new ResponseCallback<BrokeStatisticsResponse>() {
                    @Override
                    public void onSuccess(BrokeStatisticsResponse response) {
                        if (isFinishing() || !departmentNo.equals(mDepartmentNo)) {
                            return;
                        }
                        // Marks data present even when the response reports failure.
                        mHasData = true;
                        if (response.isSuccess()) {
                            // A response without a module keeps the previous statistics.
                            if (response.response.getModule() != null) {
                                mClueStatistics = response.response.getModule();
                                updateClueView();
                            }
                        }
                        loadFinish(response.getErrorMessage());
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        loadFinish(e.getErrorMessage());
                    }
                });
    }


    private void loadRecommend(String departmentNo, final int page, final int pageSize) {
        // Results go straight to the adapter: success appends the page's rows, failure reports
        // loadMoreFailed so the adapter's paging state records it; errors also pass through
        // loadFinish.
        ClueApi.findWonderfulRecommendForPage(null, departmentNo, page, pageSize,
                new ResponseCallback<RecommendResponse>() {
                    @Override
                    public void onSuccess(RecommendResponse response) {
                        if (response.isSuccess()) {
                            mHasData = true;
                            PageEntity<RecommentEntity> module = response.response.getModule();
                            mAdapter.appendData(module == null ? null : module.rows);
                        } else {
                            toastIfResumed(response.getErrorMessage());
                            mAdapter.loadMoreFailed();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        loadFinish(e.getErrorMessage());
                        mAdapter.loadMoreFailed();
                    }
                });
    }

    private void loadClueList(final String departmentNo) {
        // Replaces the shared-clue list with completed shares and, while resumed, reloads the
        // recommendation list.
        ClueApi.findCompletedShare(null, departmentNo, new ResponseCallback<ClueListResponse>() {
            @Override
            public void onSuccess(ClueListResponse response) {
                if (isFinishing() || !departmentNo.equals(mDepartmentNo)) {
                    return;
                }
                if (response.isSuccess()) {
                    mHasData = true;
                    if (mClueList == null) {
                        mClueList = new ArrayList<>();
                    }
                    mClueList.clear();
                    PageEntity page = response.response.getModule();
                    if (page != null && page.rows != null) {
                        mClueList.addAll(page.rows);
                    }
                    if (isResumed()) {
                        mAdapter.refresh();
                    }
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
                loadFinish(response.getErrorMessage());
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                loadFinish(e.getErrorMessage());
            }
        });
    }

    private void loadPublicClueList(final String department) {
        // Same shape as loadClueList, but fetches page 1 of 20 information items for the logged-in
        // user's id and the given department.
        ClueApi.findInformationsForPage(null, user.getId(), department, null, 1L, 20L,
                new ResponseCallback<ClueListResponse>() {
                    @Override
                    public void onSuccess(ClueListResponse response) {
                        if (isFinishing() || !department.equals(mDepartmentNo)) {
                            return;
                        }
                        if (response.isSuccess()) {
                            mHasData = true;
                            if (mClueList == null) {
                                mClueList = new ArrayList<>();
                            }
                            mClueList.clear();
                            PageEntity page = response.response.getModule();
                            if (page != null && page.rows != null) {
                                mClueList.addAll(page.rows);
                            }
                            if (isResumed()) {
                                mAdapter.refresh();
                            }
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }
                        loadFinish(response.getErrorMessage());
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        loadFinish(e.getErrorMessage());
                    }
                });
    }


    /**
     * Every loader funnels here, but only a call made while the spinner is running ends it and may
     * toast; later calls in the same refresh find it stopped and show nothing, including their
     * errors.
     */
    private void loadFinish(String result) {
        if (!isFinishing() && mPtrFrame != null && mPtrFrame.isRefreshing()) {
            mPtrFrame.refreshComplete();
            if (!TextUtils.isEmpty(result)) {
                toastIfResumed(result);
            }
        }
    }

    /**
     * Called by the 5 s tick and after loading; with no lines, the placeholder announcement text
     * is shown.
     */
    private void scrollRollText() {
        if (isResumed()) {
            if (ListUtils.isEmpty(mRollTextList)) {

                mVerticalRollText.setText(R.string.the_latest_announcement);

            } else {
                // An index outside the list, such as 4 after it shrank to 3, restarts at 0;
                // otherwise the index wraps, so index 2 of 3 goes to 0.
                if (mCurrentRollIndex >= mRollTextList.size() || mCurrentRollIndex < 0) {
                    mCurrentRollIndex = 0;
                } else {
                    mCurrentRollIndex = (mCurrentRollIndex + 1) % mRollTextList.size();
                }

                RollText info = mRollTextList.get(mCurrentRollIndex);
                if (null != info) {
                    mVerticalRollText.setText(info.contentText);
                }
            }
        }
    }

    private void scrollAdView() {
        // For example, a drag that changed state at 10,000 ms blocks ticks until after 12,000 ms;
        // the step moves to the pager's current raw position plus one.
        if (isResumed() && System.currentTimeMillis() - mLastScrollTime > 2000) {
            mAdViewPager.setCurrentItem(mAdViewPager.getCurrentItem() + 1);
        }
    }

    /**
     * The panel is hidden entirely when no statistics have arrived; today's additions appear only
     * when brokeStatisticsSwitc is 1.
     */
    private void updateClueView() {
        if (!isResumed()) {
            return;
        }
        if (mClueStatistics == null) {
            mClueLayout.setVisibility(View.GONE);
            return;
        } else {
            //播报控制
            mClueLayout.setVisibility(View.VISIBLE);
            mClueAreaLayout.setVisibility(View.VISIBLE);
            mClueProvinceWeekFinish.setText(String.valueOf(mClueStatistics.provinceWeekComplete));
            mClueAreaWeekFinish.setText(String.valueOf(mClueStatistics.countyWeekComplete));

            if (mClueStatistics.brokeStatisticsSwitc == 1) {
                mClueTodayLayout.setVisibility(View.VISIBLE);
                mClueAreaTodayAdded.setText(String.valueOf(mClueStatistics.todayAdd));
            } else {
                mClueTodayLayout.setVisibility(View.GONE);
            }
        }


    }

    private void updateAdView() {
        if (isResumed()) {
            // Reread on each redraw so an area change picks up the new home image.
            mFirstImage = App.getInstance().getCurrentArea().homePageImg;
            // Because the adapter returns POSITION_NONE, this rebinds every page with the current
            // list.
            mAdPagerAdapter.notifyDataSetChanged();
            if (ListUtils.isEmpty(mActiveList)) {
                mDefaultAdImage.setVisibility(View.VISIBLE);
                mAdDotView.setVisibility(View.GONE);

                if (TextUtils.isEmpty(mFirstImage)) {
                    mDefaultAdImage.setImageResource(R.drawable.custom_home_pic_sjz);
                } else {
                    mDefaultAdImage.setImageUri(ClueApi.resolveServerUrl(mFirstImage));
                }

            } else {
                mDefaultAdImage.setVisibility(View.GONE);
                mAdDotView.setVisibility(View.VISIBLE);
                mAdDotView.setTotal(mAdPagerAdapter.getRealCount());
                // Keeps the restored page inside the real range; index 5 with three entries (real
                // count 4) becomes 1.
                mCurrentAdIndex %= mAdPagerAdapter.getRealCount();
                mAdViewPager.setCurrentItem(mCurrentAdIndex);
            }
        }
    }

    /**
     * Counts above 99 show "99+": 150 gives "99+" and 42 gives "42".
     */
    private void updateBadeView() {
        if (null != mBadeView) {
            if (user.isLogin() && mUnRead > 0) {
                if (mUnRead > 99) {
                    mBadeView.setText("99+");
                } else {
                    mBadeView.setText(String.valueOf(mUnRead));
                }
                mBadeView.show();
            } else {
                mUnRead = 0;
                mBadeView.hide();
            }
        }
    }

    /**
     * Redraws each header section from cached fields without making any request.
     */
    private void updateAll() {
        updateClueView();
        updateAdView();
        scrollRollText();
        if (isResumed()) {
        }
    }

    private void postAdClick(long adId) {
        // Click report; ids of 0 or below and an offline device skip it, and the response is
        // ignored.
        if (adId > 0 && NetworkUtil.isNetworkAvailable(getActivity())) {
            ClueApi.eventConfigurationClick(null, adId, new ResponseCallback<AdClickResponse>() {
                @Override
                public void onSuccess(AdClickResponse response) {

                }
            });
        }
    }

    /**
     * Banner adapter where slot 0 holds the area home image and slots 1 to n hold the banner
     * entries.
     */
    private class AdPagerAdapter extends CycleViewPagerAdapter
            implements View.OnClickListener {

        @Override
        public View createView() {
            RemoteImageView imageView = new RemoteImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setDefaultImageResource(R.drawable.custom_home_pic_sjz);
            imageView.setErrorImageResource(R.drawable.custom_home_pic_sjz);

            return imageView;
        }

        @Override
        public int getRealPosition(int position) {
            // Maps an endless pager position onto a slot; position 6 with real count 4 gives slot
            // 2.
            return position % getRealCount();
        }

        @Override
        public int getRealCount() {
            // One slot for the home image plus one per entry; with no entries there is only the
            // home image slot.
            return ListUtils.isEmpty(mActiveList) ? 1 : (mActiveList.size() + 1);
        }

        @Override
        public void bindView(View view, int position) {
            RemoteImageView imageView = (RemoteImageView) view;

            if (position % getRealCount() == 0) {
                if (TextUtils.isEmpty(mFirstImage)) {
                    imageView.setImageResource(R.drawable.custom_home_pic_sjz);
                } else {
                    imageView.setImageUri(ClueApi.resolveServerUrl(mFirstImage));
                }

            } else {
                // Slot k shows entry k - 1, so slot 2 shows mActiveList[1].
                imageView.setImageUri(ClueApi.resolveServerUrl(mActiveList.get(getRealPosition
                        (position) - 1).androidImgUrl));
            }

            // The slot index is stored on the view for onClick to read.
            view.setTag(R.id.index, getRealPosition(position));
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int realIndex = (int) v.getTag(R.id.index);
            Analytics.onEvent(getActivity(), "EVENT_BANNER_CLICK");
            // Slot 0 is the home image and opens nothing. Jump type 1 opens a browser page and
            // type 2 an operation notice, each reported through postAdClick; other types only log
            // the event.
            if (realIndex > 0) {
                ActiveEntity active = mActiveList.get(realIndex - 1);
                if (active.jumpType == 1) {
                    BrowserActivity.launch(getActivity(), active.title, active.linkUrl, active
                            .shareUrl, active.description, true);

                    postAdClick(active.id);

                } else if (active.jumpType == 2) {
                    OperationNoticeDetailActivity.launch(getActivity(), active.operationNoticeId);
                    postAdClick(active.id);
                }
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager treat every page as changed, so notifyDataSetChanged rebuilds them
            // all.
            return POSITION_NONE;
        }
    }


    /**
     * Row adapter for recommendations; it pages through loadRecommend and handles row clicks
     * itself.
     */
    private class RecommendAdapter extends LazyLoadListAdapter<RecommentEntity> implements View
            .OnClickListener {

        private String linkFormat = getString(R.string.theme_link_format);

        private SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();

        public RecommendAdapter(Context context, LazyLoadListView listView) {
            super(context, listView);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        private void bindUser(ListItemHolder holder, String nick,
                              String avatarUrl, int certifiedType) {
            // With no nickname the avatar, the name and the certification badge are hidden.
            if (TextUtils.isEmpty(nick)) {
                holder.userHeadImage.setVisibility(View.GONE);
                holder.nickText.setVisibility(View.GONE);
                holder.authenticationView.setVisibility(View.GONE);
            } else {
                holder.userHeadImage.setVisibility(View.VISIBLE);
                holder.nickText.setVisibility(View.VISIBLE);
                holder.nickText.setText(nick);

                if (TextUtils.isEmpty(avatarUrl)) {
                    holder.userHeadImage.setImageResource(R.drawable.icon_default_user_head);
                } else {
                    holder.userHeadImage.setImageUri(avatarUrl);
                }

                if (certifiedType > 0) {
                    holder.authenticationView.setVisibility(View.VISIBLE);
                } else {
                    holder.authenticationView.setVisibility(View.GONE);
                }

            }
        }

        private void bindTime(ListItemHolder holder, int infoType,
                              long publishDate, int state, int reSubmit) {
            // Shows the publish date formatted by DateFormatter.formatDate.
            holder.timeText.setText(DateFormatter.formatDate(publishDate));
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are inflated once and reused; the holder caches their child views.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_recommend_new,
                        null);
                view.setTag(ListItemHolder.createHolder(view));
            }
            ListItemHolder holder = (ListItemHolder) view.getTag();
            // Reads through mAdapter, the same instance as this adapter once onCreateView has
            // assigned it.
            RecommentEntity recommentEntity = mAdapter.getItem(i);
            ArrayList<AttachFile> attachFiles = recommentEntity.imgAttachFiles;
            // The first image attachment becomes the thumbnail; without one, the image view is
            // hidden.
            if (attachFiles != null && attachFiles.size() > 0) {
                holder.attachImage.setVisibility(View.VISIBLE);
                holder.attachImage.setImageUri(attachFiles.get(0).physicsFullFileName);
            } else {
                holder.attachImage.setVisibility(View.GONE);
            }

            // Titled items show their title; clues, topics and items without a title show their
            // body text.
            if (!TextUtils.isEmpty(recommentEntity.title) && recommentEntity.infoType != Information.INFOTYPE_CLUE
                    && recommentEntity.infoType != Information.INFOTYPE_TOPIC) {
                holder.titleText.setText(recommentEntity.title);
            } else {
                holder.titleText.setText(recommentEntity.contentText);
            }

            bindUser(holder, recommentEntity.nickName,
                    recommentEntity.headerUrl,
                    recommentEntity.certifiedType);

            bindTime(holder,
                    recommentEntity.infoType,
                    recommentEntity.publishDate,
                    recommentEntity.state,
                    recommentEntity.reSubmit);

            // The position is stored so the shared onClick knows which row was tapped.
            holder.listItemView.setTag(R.id.position, i);
            holder.listItemView.setOnClickListener(this);
            return view;
        }

        private int getAdapterCount() {
            return mAdapter.getCount();
        }

        @Override
        public void onClick(View v) {
            // Positions below the adapter count are recommendations; anything beyond is mapped
            // into mClueList, so with 10 recommendations position 12 reads mClueList[2].
            int position = (int) v.getTag(R.id.position);
            if (position < getAdapterCount()) {
                Analytics.onEvent(getActivity(), "EVENT_MODULE_RECOMMEND");
                RecommentEntity recommentEntity = mAdapter.getItem(position);
                startDetail(recommentEntity.infoType, recommentEntity.informationId);
            } else {
                Analytics.onEvent(getActivity(), "EVENT_MODULE_SHARE_CLUE");
                InformationVo informationVo = mClueList.get(position - getAdapterCount());
                startDetail(Information.INFOTYPE_CLUE, informationVo.information.id);
            }
        }
    }

    /**
     * Caches a row's child views so getView looks them up once per inflated row.
     */
    static class ListItemHolder {
        View listItemView;
        RemoteImageView attachImage;
        TextView titleText;

        TextView timeText;

        RemoteImageView userHeadImage;
        View authenticationView;

        TextView nickText;

        /**
         * The holder is also stored as the view's tag here, which getView reads back on reuse.
         */
        public static ListItemHolder createHolder(View view) {
            ListItemHolder holder = new ListItemHolder();

            holder.listItemView = view.findViewById(R.id.listitem);
            holder.attachImage = (RemoteImageView) view.findViewById(R.id.iv_attachFile);
            holder.titleText = (TextView) view.findViewById(R.id.title);
            holder.timeText = (TextView) view.findViewById(R.id.tv_time);
            holder.userHeadImage = (RemoteImageView) view.findViewById(R.id.user_head);
            holder.authenticationView = view.findViewById(R.id.user_authentication);
            holder.nickText = (TextView) view.findViewById(R.id.nick);

            view.setTag(holder);

            return holder;
        }
    }
}
