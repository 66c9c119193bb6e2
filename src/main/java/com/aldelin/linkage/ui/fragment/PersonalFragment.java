/*
 * Builds the personal tab: the user header with avatar, nickname, certification and write-off
 * entries, a daily sign-in button, points and rank for the current area's department, and the
 * volunteer entries. onResume and EventBus events drive refreshes. updateSignView and
 * updateScoreView read cached fields, and when TimeUtil.isExpired reports the last request time
 * stale they fire ClueApi requests whose callbacks write back into those fields and call the
 * update methods again. The caches are keyed by department number and user id, and callbacks drop
 * results whose department or user no longer match. A successful sign-in plays floating point
 * animations, and delayed runnables then add the earned points to mScore.
 */
package com.aldelin.linkage.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.Points;
import com.aldelin.linkage.api.entity.Rank;
import com.aldelin.linkage.api.entity.SignPoints;
import com.aldelin.linkage.api.entity.VolunteerStatus;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.GlobalConfigResponse;
import com.aldelin.linkage.api.response.PointsResponse;
import com.aldelin.linkage.api.response.PointsStatisticsSummaryResponse;
import com.aldelin.linkage.api.response.PropertyDictResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.event.RefreshEvent;
import com.aldelin.linkage.event.ScoreRankEvent;
import com.aldelin.linkage.event.VolunteerEvent;
import com.aldelin.linkage.ui.activity.AboutActivity;
import com.aldelin.linkage.ui.activity.ApplyVolunteerActivity;
import com.aldelin.linkage.ui.activity.FeedbackActivity;
import com.aldelin.linkage.ui.activity.InviteFriendsActivity;
import com.aldelin.linkage.ui.activity.MyActivityListActivity;
import com.aldelin.linkage.ui.activity.MyCommentActivity;
import com.aldelin.linkage.ui.activity.MyConcernActivity;
import com.aldelin.linkage.ui.activity.MyPublishActivity;
import com.aldelin.linkage.ui.activity.MyTeamListActivity;
import com.aldelin.linkage.ui.activity.PersonalInformationActivity;
import com.aldelin.linkage.ui.activity.RankListActivity;
import com.aldelin.linkage.ui.activity.ScoreMallListActivity;
import com.aldelin.linkage.ui.activity.SetUrlActivity;
import com.aldelin.linkage.ui.activity.SettingActivity;
import com.aldelin.linkage.ui.activity.TimeLengthActivity;
import com.aldelin.linkage.ui.activity.UserSignInActivity;
import com.aldelin.linkage.ui.activity.VolunteerMyTeamActivity;
import com.aldelin.linkage.ui.activity.WriteOffActivity;
import com.aldelin.linkage.util.TimeUtil;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.util.NetworkUtil;
import com.aldelin.photopicker.PhotoPreviewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalFragment extends ActionBarFragment implements View.OnClickListener {
    /**
     * Department that the cached score, rank, sign state and volunteer status belong to. It is set
     * in onCreateView, onResume and updateScoreView, and callbacks compare against it to drop
     * responses for a department that is no longer current.
     */
    private String mDepartmentNo;
    private View mAauthenticationLayout;
    private RemoteImageView mUserImage;
    private ImageView mUserAuthentication;
    private TextView mUserNick;
    private View mUserLayout;
    private TextView mUserSign;
    private View mArrow;
    /**
     * Id of the user known to have signed in; the sign button counts as signed only when this
     * equals user.getId(), and null means not signed or not yet known.
     */
    private String mSignUserId;
    private View mScoreLayout;
    private View mRankLayout;
    private TextView mRankView;
    private TextView mScoreView;
    private TextView mAnimationView1;
    private TextView mAnimationView2;
    /**
     * User whose score and rank are cached; when it differs from the current user, updateScoreView
     * discards the cache.
     */
    private String mUserId;

    /**
     * Ranking number; 0 means no rank is known, which keeps both the score and rank panels hidden.
     */
    private int mRank;
    private int mScore;
    private View writeOffLayout;

    /**
     * Start time of the last sign-state request, checked with TimeUtil.isExpired so getSignState
     * is not repeated on every resume.
     */
    private long mRequestSignTime;
    /**
     * Time of the last points or rank request or pushed event; reset to 0 when the department or
     * user changes, which forces the next updateScoreView to reload.
     */
    private long mRequestTime;
    /**
     * null until a volunteer status response arrives for the current department and account.
     * The volunteer entries read it together with the two status fields.
     */
    private VolunteerStatus mModule;
    /**
     * Both statuses are copied from mModule by loadVolunteer; onClick opens the volunteer pages
     * only for entries whose status equals 1.
     */
    private int mGroupEventStatus;
    private int mPersonEventStatus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Initial department from the selected area; onResume and updateScoreView may replace it
        // later.
        mDepartmentNo = App.getInstance().getCurrentArea().departmentNo;
        setTitle(R.string.mine);
        getActionBarHost().getLeftBtn().setVisibility(View.INVISIBLE);
        initActionBar();

        mUserLayout = view.findViewById(R.id.user_layout);
        mUserImage = (RemoteImageView) mUserLayout.findViewById(R.id.user_image);
        mUserAuthentication = (ImageView) mUserLayout.findViewById(R.id.user_authentication);
        mUserNick = (TextView) mUserLayout.findViewById(R.id.user_nick);
        mUserSign = (TextView) mUserLayout.findViewById(R.id.user_sign);
        mArrow = mUserLayout.findViewById(R.id.arrow_right);

        writeOffLayout = view.findViewById(R.id.write_off_layout);

        mScoreLayout = view.findViewById(R.id.user_score_layout);
        mRankLayout = view.findViewById(R.id.user_rank_layout);
        mScoreView = (TextView) view.findViewById(R.id.user_score);
        mRankView = (TextView) view.findViewById(R.id.user_rank);
        mAnimationView1 = (TextView) view.findViewById(R.id.animation1);
        mAnimationView2 = (TextView) view.findViewById(R.id.animation2);

        // Every clickable row, header part and entry registers this fragment, so onClick
        // dispatches them by view id.
        mUserSign.setOnClickListener(this);
        mUserImage.setOnClickListener(this);
        mUserLayout.setOnClickListener(this);

        view.findViewById(R.id.score_mall).setOnClickListener(this);
        view.findViewById(R.id.module_rank).setOnClickListener(this);

        view.findViewById(R.id.my_module_clue).setOnClickListener(this);
        view.findViewById(R.id.my_module_topic).setOnClickListener(this);
        view.findViewById(R.id.my_module_attention).setOnClickListener(this);
        view.findViewById(R.id.my_module_comment).setOnClickListener(this);
        view.findViewById(R.id.about_us).setOnClickListener(this);
        view.findViewById(R.id.feedback).setOnClickListener(this);
        view.findViewById(R.id.invite_friends).setOnClickListener(this);
        view.findViewById(R.id.write_off).setOnClickListener(this);

        // These volunteer entries depend on mModule, which loadVolunteer fills in asynchronously.
        view.findViewById(R.id.my_service_time).setOnClickListener(this);/*服务时长*/
        view.findViewById(R.id.my_activity).setOnClickListener(this);/*我的活动*/
        view.findViewById(R.id.my_project).setOnClickListener(this);/*我的志愿项目*/
        view.findViewById(R.id.my_team).setOnClickListener(this);/*我的志愿团队*/
        view.findViewById(R.id.my_volunteer_information).setOnClickListener(this);/*我的志愿信息*/

        mAauthenticationLayout = view.findViewById(R.id.user_authentication_layout);
        view.findViewById(R.id.user_sign_authentication).setOnClickListener(this);
        view.findViewById(R.id.set_url).setOnClickListener(this);
        return view;
    }

    /**
     * Adds a right-side settings button to the action bar; it opens SettingActivity only after
     * user.checkLogin passes.
     */
    private void initActionBar() {
        ActionBarHost.ActionBarButton settingBtn = new ActionBarHost.ActionBarButton(
                null,
                R.drawable.myinfo_icon_set,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (user.checkLogin(getActivity())) {
                            startActivity(new Intent(getActivity(), SettingActivity.class));
                        }
                    }
                });
        mActionBarHost.addRightButton(settingBtn);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events also arrive while the
        // fragment is paused. That is why the RefreshEvent handler checks isResumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the header on each resume, so login, logout or profile edits made in other
        // screens show up.
        if (user.isLogin()) {
            updateUserView();
        } else {
            updateNoUserView();
        }
        // May start a sign-state request when the cached state is stale.
        updateSignView();
        // Re-enables the sign button, which userSingIn disables while its request is pending and
        // which the error path leaves disabled.
        mUserSign.setEnabled(true);
        // Runs before the department logic below; when the area has no department or the user is
        // logged out, it sets mDepartmentNo to the area value and clears mModule.
        updateScoreView();
        // Fall back to the user's own department when none is selected
        String departmentNo = App.getInstance().getCurrentArea().departmentNo;
        // The area value null with a user department, say "A", gives mDepartmentNo "A" and
        // loadVolunteer("A"). An empty area value otherwise is stored as is, and a non-empty one
        // replaces the old value when it differs.
        if (departmentNo == null && user.getDepartmentNo() != null) {
            mDepartmentNo = user.getDepartmentNo();
        } else if (TextUtils.isEmpty(departmentNo)) {
            mDepartmentNo = departmentNo;
        } else if (!departmentNo.equals(mDepartmentNo)) {
            mDepartmentNo = departmentNo;
        }
        // Volunteer status is reloaded on every resume while a department is known, and its
        // callback ignores results for any other department.
        if (!TextUtils.isEmpty(mDepartmentNo)) {
            loadVolunteer(mDepartmentNo);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Puts the header back into the logged-out look and hides certification, the arrow and
     * write-off.
     */
    private void updateNoUserView() {
        mUserImage.setImageResource(R.drawable.icon_default_user_head);
        mUserNick.setText(getString(R.string.not_login));
        mAauthenticationLayout.setVisibility(View.GONE);
        mUserAuthentication.setVisibility(View.GONE);
        mArrow.setVisibility(View.GONE);
        writeOffLayout.setVisibility(View.GONE);
    }

    private void updateUserView() {
        if (TextUtils.isEmpty(user.getHeaderUrl())) {
            mUserImage.setImageResource(R.drawable.icon_default_user_head);
        } else {
            mUserImage.setImageUri(user.getHeaderUrl());
        }

        // Without a nickname, the formatted mobile tail is shown instead; "13800001234" gives
        // substring(7), that is "1234". The mobile must be non-null with at least four characters,
        // or substring throws.
        if (TextUtils.isEmpty(user.getNickName())) {
            String mobile = user.getMobile();
            mUserNick.setText(String.format(getString(R.string.format_display_mobile),
                    mobile.substring(mobile.length() - 4)));
        } else {
            mUserNick.setText(user.getNickName());
        }

        // A positive certified type shows both certification views; onClick uses the same test
        // before opening UserSignInActivity.
        if (user.getCertifiedType() > 0) {
            mAauthenticationLayout.setVisibility(View.VISIBLE);
            mUserAuthentication.setVisibility(View.VISIBLE);
        } else {
            mAauthenticationLayout.setVisibility(View.GONE);
            mUserAuthentication.setVisibility(View.GONE);
        }

        // The write-off entry shows only when the accept permission equals exactly 1.
        if (user.getAcceptPermission() == 1) {
            writeOffLayout.setVisibility(View.VISIBLE);
        } else {
            writeOffLayout.setVisibility(View.GONE);
        }

        mArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the button label from the cached mSignUserId. It clears that id when logged out or when
     * another user is logged in, so one account's sign state never labels another's.
     */
    public void updateSignView() {
        if (user.isLogin() && user.getId().equals(mSignUserId)) {
            mUserSign.setText(R.string.user_sign);
        } else {
            mUserSign.setText(R.string.user_not_sign);
            mSignUserId = null;
        }
        // Asks the server only when mRequestSignTime is stale. getSignState stamps that time
        // before requesting and again on success, and its success handler calls back into this
        // method.
        if (TimeUtil.isExpired(mRequestSignTime)) {
            getSignState();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_personal;
    }

    @Override
    public void onClick(View v) {
        // Most entries first pass user.checkLogin(getActivity()). about_us, write_off,
        // my_activity, my_project and set_url open without it, and user_sign_authentication checks
        // only the certified type.
        switch (v.getId()) {
            case R.id.user_image:
                // The avatar preview opens only when a header URL exists; the default drawable has
                // nothing to preview.
                if (user.checkLogin(getActivity()) && !TextUtils.isEmpty(user.getHeaderUrl())) {
                    PhotoPreviewActivity.launch(getActivity(), user.getHeaderUrl());
                }
                break;
            case R.id.user_layout:
                if (user.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), PersonalInformationActivity.class));
                }
                break;
            case R.id.user_sign:
                userSingIn();
                break;
            case R.id.user_sign_authentication:
                if (user.getCertifiedType() > 0) {
                    startActivity(new Intent(getActivity(), UserSignInActivity.class));
                }
                break;
            case R.id.score_mall:
                if (user.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), ScoreMallListActivity.class));
                }
                break;
            case R.id.module_rank:
                if (user.checkLogin(getActivity())) {
                    startActivity(new Intent(getContext(), RankListActivity.class));
                }
                break;
            case R.id.my_module_clue:
                if (user.checkLogin(getActivity())) {
                    MyPublishActivity.launchClue(getActivity());
                }
                break;
            case R.id.my_module_topic:
                if (user.checkLogin(getActivity())) {
                    MyPublishActivity.launchTopic(getActivity());
                }
                break;
            case R.id.my_module_attention:
                if (user.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), MyConcernActivity.class));
                }
                break;
            case R.id.my_module_comment:
                if (user.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), MyCommentActivity.class));
                }
                break;
            case R.id.about_us:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.feedback:
                if (user.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                }
                break;
            case R.id.invite_friends:
                if (user.checkLogin(getActivity())) {
                    // A logged-in user without an invite code gets a toast instead of the invite
                    // page.
                    if (TextUtils.isEmpty(user.getInviteCode())) {
                        toastIfResumed("您暂未获取到邀请码，请重新登录！");
                    } else {
                        startActivity(new Intent(getContext(), InviteFriendsActivity.class));
                    }
                }
                break;
            case R.id.write_off:
                startActivity(new Intent(getActivity(), WriteOffActivity.class));
                break;

            case R.id.my_service_time://服务时长
                // Volunteer entries need login and a loaded mModule. Here a person status other
                // than 1 makes the click do nothing.
                if (!user.checkLogin(getActivity())) {
                    toastIfResumed("请先登录");
                    return;
                }

                if (mModule != null) {
                    if (mPersonEventStatus == 1) {
                        TimeLengthActivity.start(getActivity());
                    }
                } else {
                    ToastUtil.show(getContext(), "请先申请志愿者");
                }
                break;
            case R.id.my_activity://我的活动
                MyActivityListActivity.start(getContext());
                break;
            case R.id.my_project://我的志愿项目
                ToastUtil.show(getContext(), "开发中");

                break;
            case R.id.my_team://我的志愿团队
                if (!user.checkLogin(getActivity())) {
                    toastIfResumed("请先登录");
                    return;
                }
                if (mModule != null) {
                    // Group status 1 takes precedence and opens the team list; otherwise person
                    // status 1 opens the volunteer's team; if neither is 1, nothing happens.
                    if (mGroupEventStatus == 1) {
                        MyTeamListActivity.start(getContext());
                    } else if (mPersonEventStatus == 1) {
                        startActivity(new Intent(getContext(), VolunteerMyTeamActivity.class));
                    }
                } else {
                    ToastUtil.show(getContext(), "请先申请志愿者或志愿者团队");
                }
                break;
            case R.id.my_volunteer_information://我的志愿信息
                if (!user.checkLogin(getActivity())) {
                    toastIfResumed("请先登录");
                    return;
                }

                if (mModule != null) {
                    // Opens ApplyVolunteerActivity with type 3 for the loaded personId; an empty
                    // personId makes the click do nothing.
                    if (!TextUtils.isEmpty(mModule.personId)) {
                        Intent intent = new Intent(getContext(), ApplyVolunteerActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("id", mModule.personId);
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.show(getContext(), "请先申请志愿者");
                }
                break;
            case R.id.set_url:
                startActivity(new Intent(getContext(), SetUrlActivity.class));
        }
    }

    /**
     * Sign-in is skipped when the user is not logged in or mSignUserId shows the current user has
     * already signed.
     */
    private void userSingIn() {
        if (!user.checkLogin(getActivity())) {
            return;
        }

        if (user.getId().equals(mSignUserId)) {
            return;
        }

        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // The button stays disabled until the response arrives, which blocks repeated taps
            // from sending duplicate sign-in requests.
            mUserSign.setEnabled(false);
            ClueApi.userPointSignIn(null, mDepartmentNo,
                    new ResponseCallback<GlobalConfigResponse>() {

                        @Override
                        public void onSuccess(GlobalConfigResponse response) {
                            // Re-enables the button. mSignUserId is set only when the daily points
                            // are above 0, and only that case animates. updateSignView then
                            // relabels from the updated id.
                            if (!isFinishing()) {
                                mUserSign.setEnabled(true);
                                if (response.isSuccess()) {
                                    SignPoints points = response.response.getModule();
                                    if (points != null && points.dailyPoint > 0) {
                                        mSignUserId = user.getId();
                                        startAnimation(points.dailyPoint, points.bonusPoint);
                                    }
                                } else {
                                    toastIfResumed(response.getErrorMessage());
                                }
                                updateSignView();
                            }
                        }

                        @Override
                        public void onError(ApiException ef) {
                            super.onError(ef);
                            toastIfResumed(ef.getErrorMessage());
                        }
                    });
        } else {
            toastIfResumed(R.string.errcode_network_unavailable);
        }
    }

    /**
     * departmentNo is final so the callback can check that the request still matches
     * mDepartmentNo.
     */
    private void loadVolunteer(final String departmentNo) {
        ClueApi.getVolunteerEventStatus(null, departmentNo, new ResponseCallback<PropertyDictResponse>() {
            @Override
            public void onSuccess(PropertyDictResponse response) {

                // Drops the response when the fragment is finishing or the department changed
                // while the request was in flight.
                if (isFinishing() || !departmentNo.equals(mDepartmentNo)) {
                    return;
                }
                if (response != null) {
                    if (response.isSuccess()) {
                        // A null module leaves the previous mModule in place; only updateScoreView
                        // resets it to null.
                        if (response.response.getModule() != null) {
                            mModule = response.response.getModule();
                            if (mModule != null) {
                                mGroupEventStatus = mModule.groupEventStatus; //组织团队的申请状态
                                mPersonEventStatus = mModule.personEventStatus;
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(ApiException ef) {
                super.onError(ef);
                // Errors with an empty message are not shown.
                if (!TextUtils.isEmpty(ef.getErrorMessage())) {
                    toastIfResumed(ef.getErrorMessage());
                }
            }
        });
    }


    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        // Refreshes only while resumed; a paused fragment refreshes anyway in onResume.
        if (isResumed()) {
            updateScoreView();
        }
    }

    @Subscribe
    public void onEventMainThread(ScoreRankEvent event) {
        // Accepts pushed score and rank only for the current department. The fresh mRequestTime
        // lets updateScoreView skip the network reload, unless mUserId no longer matches and the
        // cache is reset.
        if (user.isLogin() && event.departmentNo != null && event.departmentNo.equals(mDepartmentNo)) {
            mScore = event.score;
            mRank = event.rank;
            mRequestTime = System.currentTimeMillis();
            updateScoreView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadVolunteer(VolunteerEvent event) {
        // Reloads the volunteer status, for example after a volunteer application changes it, as
        // long as a department is known.
        if (!TextUtils.isEmpty(mDepartmentNo)) {
            loadVolunteer(mDepartmentNo);
        }
    }

    /**
     * Re-reads the area department on every call, so an area switch is picked up even without a
     * fresh onResume.
     */
    private void updateScoreView() {
        final String departmentNo = App.getInstance().getCurrentArea().departmentNo;
        // Logged out or no department: the cache follows the area value, volunteer data is cleared
        // and both panels hide, with no request made.
        if (TextUtils.isEmpty(departmentNo) || !user.isLogin()) {
            mDepartmentNo = departmentNo;
            mModule = null;
            showRankAndScore(false);
            return;
        }
        // Same department and user: the cached values stay. A different department or user resets
        // the cache, and mRequestTime 0 forces the reload below. For example, switching from area
        // A to B sets mRank to 0, hides the panels and requests B's data.
        if (departmentNo.equals(mDepartmentNo) && user.getId().equals(mUserId)) {
            if (mRank > 0) {
                showRankAndScore(true);
            } else {
                showRankAndScore(false);
            }
        } else {
            mDepartmentNo = departmentNo;
            mUserId = user.getId();
            mRank = 0;
            mScore = 0;
            mRequestTime = 0;
            mModule = null;
            showRankAndScore(false);
        }
        // This runs after both branches above and, as they do, shows score and rank only once a
        // rank above 0 is known.
        showRankAndScore(mRank > 0);
        // Both requests share mRequestTime. Each success handler calls back into this method,
        // which then shows the new values once a rank above 0 is known.
        if (TimeUtil.isExpired(mRequestTime)) {
            getPoints(user.getId());
            getScoreAndRank(departmentNo);
        }
    }

    private void getSignState() {
        // Fails silently: no network, logout or request errors leave the cached sign state as it
        // is.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (user.isLogin()) {
                // Stamped before the request so repeated updateSignView calls within the expiry
                // window do not stack requests.
                mRequestSignTime = System.currentTimeMillis();
                ClueApi.checkUserSignStatus(null, mDepartmentNo,
                        new ResponseCallback<BooleanResponse>() {
                            @Override
                            public void onSuccess(BooleanResponse response) {
                                if (!isFinishing() && user.isLogin() && response.isSuccess()) {
                                    boolean result = response.response.getModule().booleanValue();
                                    mRequestSignTime = System.currentTimeMillis();
                                    // true marks the current user as signed; false clears the id
                                    // so the button offers sign-in again.
                                    if (result) {
                                        mSignUserId = user.getId();
                                    } else {
                                        mSignUserId = null;
                                    }
                                    updateSignView();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Updates only mScore. The rank stays as it was, so the score appears only once
     * getScoreAndRank or an event has supplied a rank.
     */
    private void getPoints(final String id) {
        if (NetworkUtil.isNetworkAvailable(getActivity()) && user.isLogin()) {
            mRequestTime = System.currentTimeMillis();
            ClueApi.searchUserPointByUserId(getActivity(), id, new ResponseCallback<PointsResponse>() {
                @Override
                public void onSuccess(PointsResponse response) {
                    // Ignored when the logged-in user has changed since mUserId was cached.
                    if (!isFinishing() && user.isLogin() && user.getId().equals(mUserId)) {
                        if (response.isSuccess()) {
                            Points module = response.response.getModule();
                            if (module != null) {
                                mScore = module.points;
                                mRequestTime = System.currentTimeMillis();
                                updateScoreView();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The department is captured so that a response for a department the user has since left is
     * discarded.
     */
    private void getScoreAndRank(final String departmentNo) {
        if (NetworkUtil.isNetworkAvailable(getActivity()) && user.isLogin()) {
            mRequestTime = System.currentTimeMillis();
            ClueApi.getPointsStatisticsByUserId(null, departmentNo, new ResponseCallback<PointsStatisticsSummaryResponse>() {
                @Override
                public void onSuccess(PointsStatisticsSummaryResponse response) {
                    if (!isFinishing() && departmentNo.equals(mDepartmentNo) && user.isLogin() && user.getId().equals(mUserId)) {
                        if (response.isSuccess()) {
                            Rank module = response.response.getModule();
                            if (module != null) {
                                // The total comes from pointsStatistics.sumPoints and overwrites
                                // any score getPoints set; the rank comes from rankingNo.
                                mScore = module.pointsStatistics.sumPoints;
                                mRank = module.rankingNo;
                                mRequestTime = System.currentTimeMillis();
                                updateScoreView();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Hiding also clears both texts, so stale numbers never remain behind a hidden panel.
     */
    private void showRankAndScore(boolean show) {
        if (show) {
            mScoreLayout.setVisibility(View.VISIBLE);
            mRankLayout.setVisibility(View.VISIBLE);
            mScoreView.setText(String.valueOf(mScore));
            mRankView.setText(String.valueOf(mRank));
        } else {
            mScoreLayout.setVisibility(View.GONE);
            mRankLayout.setVisibility(View.GONE);
            mScoreView.setText("");
            mRankView.setText("");
        }
    }

    /**
     * The first value holds the daily sign points and the second the bonus points. When the
     * fragment is not resumed, both are added to mScore at once with no animation. Otherwise each
     * animation adds its own value when it ends. With a score of 100, daily 5 and bonus 10, it
     * reads 105 after the first animation and 115 after the second, which starts 500 ms later.
     */
    private void startAnimation(int value1, int value2) {
        if (value1 > 0 && user.isLogin() && user.getId().equals(mSignUserId)) {
            if (!isResumed()) {
                mScore = mScore + value1 + value2;
            } else {
                mAnimationView1.setText(getString(R.string.user_score_sign, value1));
                startAnimation(mAnimationView1, value1, 0);
                // The bonus line is animated only when the bonus is positive, and a bonus of 0
                // adds nothing.
                if (value2 > 0) {
                    mAnimationView2.setText(getString(R.string.user_score_continuous, value2));
                    startAnimation(mAnimationView2, value2, 500);
                }
            }
        }
    }

    /**
     * The view is made visible for the animation and hidden again in onAnimationEnd. The offset
     * delays the start, so the two labels play one after the other.
     */
    private void startAnimation(final View view, final int value, long offset) {
        view.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_scale_alpha);
        animation.setStartOffset(offset);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(animation);
        // The score bump is scheduled through App.postDelayed for the resource's duration plus the
        // offset, so it runs when that label's animation ends. updateScoreView then shows the new
        // total if a rank is known.
        App.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScore = mScore + value;
                updateScoreView();
            }
        }, (int) (animation.getDuration() + offset));
    }
}
