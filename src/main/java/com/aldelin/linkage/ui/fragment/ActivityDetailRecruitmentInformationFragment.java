/*
 * Shows the recruitment details of a volunteer activity, with the filled count against the target
 * and the creation date, plus a join button whose text, background and enabled state follow the
 * activity's state and fill level. Tapping the button first reloads the logged-in user's profile,
 * and only a user flagged as a volunteer goes on to the join request. A successful join shows a
 * toast, posts an ActivityChangedEvent on the default EventBus and finishes the host activity. The
 * entity comes from the arguments set by asBundle, and the views are filled again on each
 * onResume.
 */
package com.aldelin.linkage.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.MyActivityEntity;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.LoginResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.event.ActivityChangedEvent;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.date.DateFormatUtil;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.util.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

public class ActivityDetailRecruitmentInformationFragment extends BaseFragment {

    private MyActivityEntity mEntity;
    private TextView tv_number;
    private TextView tv_time;
    private TextView tv_apply;

    private void applyActivity() {
        ClueApi.joinActivity(getActivity(), mEntity.id, new ResponseCallback<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse response) {
                if (isFinishing()) {
                    return;
                }
                // Both the call and the returned boolean must succeed; anything else shows the
                // server's message.
                if (response.isSuccess() && response.response.getModule()) {
                    ToastUtil.show(getActivity(), "报名成功");
                    ActivityChangedEvent changedEvent = new ActivityChangedEvent();
                    // Posted before finish() so that subscribers learn of the change even though
                    // this screen closes.
                    EventBus.getDefault().post(changedEvent);
                    getActivity().finish();
                } else {
                    ToastUtil.show(getActivity(), response.response.errDesc);
                }
            }

            @Override
            public void onError(ApiException e) {
                // Network loss is checked first, so a disconnected device gets the fixed
                // unavailable message instead of the exception's own text.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    ToastUtil.show(getActivity(), R.string.errcode_network_unavailable);
                } else {
                    ToastUtil.show(getActivity(), e.getErrorMessage());
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void loadData() {
        if (mEntity != null) {
            // Shown as filled/target; for example volunteerCount 12 and volunteerNum 20 give
            // "12/20".
            tv_number.setText(mEntity.volunteerCount + "/" + mEntity.volunteerNum);
            tv_time.setText(DateFormatUtil.formatDate(mEntity.createDate));
            // An empty state leaves the button and colours as laid out, and it also skips the
            // full-recruitment check below.
            if (!TextUtils.isEmpty(mEntity.state)) {
                // state must parse as an integer or NumberFormatException is thrown. A value of 4
                // enables joining in blue, above 4 shows ended, and 0 or 1 shows a disabled join
                // button; 2, 3 and negative values leave the previous look unchanged.
                if (Integer.parseInt(mEntity.state) == 4) {
                    tv_apply.setText("参加报名");
                    tv_apply.setBackgroundResource(R.drawable.bg_recruitment_information_bule_sp);
                    tv_apply.setEnabled(true);
                    tv_number.setTextColor(Color.parseColor("#FF03ABDF"));
                    tv_time.setTextColor(Color.parseColor("#FF03ABDF"));
                } else if (Integer.parseInt(mEntity.state) > 4) {
                    tv_apply.setText("已结束");
                    tv_apply.setBackgroundResource(R.drawable.bg_recruitment_information_gray_sp);
                    tv_apply.setEnabled(false);
                    tv_number.setTextColor(Color.parseColor("#FF999999"));
                    tv_time.setTextColor(Color.parseColor("#FF999999"));
                } else if (Integer.parseInt(mEntity.state) == 0 || Integer.parseInt(mEntity.state) == 1) {
                    tv_apply.setText("参加报名");
                    tv_apply.setBackgroundResource(R.drawable.bg_recruitment_information_gray_sp);
                    tv_apply.setEnabled(false);
                    tv_number.setTextColor(Color.parseColor("#FF999999"));
                    tv_time.setTextColor(Color.parseColor("#FF999999"));
                }
                // Runs after the state branches so that a full activity overrides them; for
                // example state 4 with both counts "20" ends up disabled as full. The counts are
                // compared as strings, so "20" and "020" do not match.
                if (!TextUtils.isEmpty(mEntity.volunteerNum) && !TextUtils.isEmpty(mEntity.volunteerCount)) {
                    if (mEntity.volunteerNum.equals(mEntity.volunteerCount)) {
                        tv_apply.setText("已招满");
                        tv_apply.setBackgroundResource(R.drawable.bg_recruitment_information_gray_sp);
                        tv_apply.setEnabled(false);
                        tv_number.setTextColor(Color.parseColor("#FF999999"));
                        tv_time.setTextColor(Color.parseColor("#FF999999"));
                    }
                }
            }
        }
    }

    private void updateUserInformation() {
        // Without a login or a network connection the tap does nothing.
        if (user.isLogin() && NetworkUtil.isNetworkAvailable(getContext())) {
            final String userId = user.getId();
            ClueApi.getUserById(null, userId, new ResponseCallback<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse response) {
                    // The user id is captured before the request and checked again here, so a
                    // reply that lands after a logout or an account switch is ignored.
                    if (response.isSuccess() && user.isLogin() && userId
                            .equals(user.getId())) {
                        UserBasicInfo info = response.response.getModule();
                        if (info != null) {
                            // Only isVolunteerNew equal to 1 may join; any other value asks the
                            // user to register as a volunteer first.
                            if (info.isVolunteerNew == 1) {
                                applyActivity();
                            } else {
                                ToastUtil.show(getContext(), "请先注册成为志愿者");
                            }
                        }
                    }
                }
            });
        }
    }

    public void asBundle(MyActivityEntity news) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", news);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires asBundle to have set the arguments; otherwise getArguments returns null and
        // this line throws.
        mEntity = (MyActivityEntity) getArguments().getSerializable("entity");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_volunteer_activity_detail_recruitment_information, container, false);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_apply = (TextView) view.findViewById(R.id.tv_apply);
        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserInformation();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The views exist by now because onCreateView runs before onResume, and the entity is
        // applied to them again each time the fragment comes back.
        loadData();
    }
}
