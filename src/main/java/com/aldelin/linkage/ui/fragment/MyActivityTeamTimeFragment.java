/*
 * Lists the volunteers of one activity, whose id comes from the arguments, and lets the organizer
 * enter each volunteer's work time. Each row shows a photo, name, gender icon, an age derived from
 * the ID card number and a time. Paging works through the adapter's refresh and load-more
 * callbacks, which call loadData to replace or append rows. Tapping a row builds a new dialog
 * prefilled with the stored work time. OK submits the time through addTime unless the row's state
 * is "2", and a successful submit closes the dialog and reloads the list. The fragment registers
 * on EventBus, but its only handler, for filter events, has an empty body.
 */
package com.aldelin.linkage.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.ActivityTeam;
import com.aldelin.linkage.api.response.ActivityTeamListResponse;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.dialog.AlertDialog;
import com.aldelin.linkage.event.ActivityFilterEvent;
import com.aldelin.linkage.util.IdCardUtils;
import com.aldelin.linkage.util.ListUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.linkage.widget.date.DateFormatUtil;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.util.NetworkUtil;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyActivityTeamTimeFragment extends BaseFragment {
    private PtrLazyListView mListView;
    private TeamTimeListAdapter adapter;
    private String mContent;
    private Dialog mDisclaimerDialog;
    /**
     * Activity id used both to load the volunteer list and to submit work time.
     */
    private String mId;
    /**
     * Last work time text entered in the dialog.
     */
    private String mTime;
    /**
     * Stores the activity id and search text as arguments, which onCreate reads once.
     */
    public void asSearch(String content,String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("content", content);
        setArguments(bundle);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            mId = getArguments().getString("id");
            mContent = getArguments().getString("content");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_volunteer, container, false);
        mListView = (PtrLazyListView) view.findViewById(R.id.ptr_lazy_list_view);
        initAdapter();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initAdapter(){
        adapter = new TeamTimeListAdapter(getActivity(),mListView);
        adapter.setOnLoadListener(new BaseListAdapter.OnLoadListener() {
            @Override
            public void onRefresh(int nextPageIndex, int pageSize) {
                loadData(nextPageIndex, pageSize, true);
            }

            @Override
            public void onLoadMore(int nextPageIndex, int pageSize) {
                loadData(nextPageIndex, pageSize, false);
            }
        });
        mListView.setAdapter(adapter);
        adapter.refresh();
    }

    private void loadData(final int pageNo, final int pageSize, final boolean isFromTop){
        // Rows are requested for the activity in mId, filtered by the search text, with the page
        // index and size the adapter supplies.
        ClueApi.findVolunteerByActivityIdForPage(getActivity(), mId, mContent,"", pageNo, pageSize, new ResponseCallback<ActivityTeamListResponse>() {

            @Override
            public void onSuccess(ActivityTeamListResponse response) {
                // Replies that arrive after isFinishing() reports true are ignored.
                if (!isFinishing()) {
                    if (response.isSuccess() && response.response.getModule() != null) {
                        adapter.setTotal(response.response.getModule().total);
                        if (isFromTop) {
                            adapter.setData(response.response.getModule().rows);
                        } else {
                            adapter.appendData(response.response.getModule().rows);
                        }
                    } else {
                        ToastUtil.show(getActivity(), response.getErrorMessage());
                        onDataError(isFromTop);
                    }
                }
            }

            @Override
            public void onError(ApiException error) {
                super.onError(error);
                ToastUtil.show(getActivity(), error.getErrorMessage());
                onDataError(isFromTop);
            }
        });
    }

    /**
     * Ends the pending reload or next-page load as failed, matching the request type.
     */
    private void onDataError(boolean isFromTop){
        if (isFromTop) {
            adapter.refreshFailed();
        } else {
            adapter.loadMoreFailed();
        }
    }
    /**
     * Filter events are received but change nothing in this list.
     */
    @Subscribe
    public void onEventMainThread(ActivityFilterEvent event) {

    }





    private class TeamTimeListAdapter extends BaseListAdapter<ActivityTeam> {

        public TeamTimeListAdapter(Context context, PtrLazyListView listView) {
            super(context, listView);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ActivityTeam entity = getItem(position);
            TeamTimeViewHolder holder = null;
            // A recycled view that has no holder tag is inflated again like a missing one.
            if (convertView == null || convertView.getTag() == null) {
                holder = new TeamTimeViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_volunteer_my_team_time_list, null);
                holder.imageView = (RemoteImageView) convertView.findViewById(R.id.imageView);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.sexView = (ImageView) convertView.findViewById(R.id.iv_sex);
                holder.ageText = (TextView) convertView.findViewById(R.id.tv_age);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                holder.teamTimeLayout = convertView.findViewById(R.id.ll_team_time);
                convertView.setTag(holder);
            } else {
                holder = (TeamTimeViewHolder) convertView.getTag();
            }
            // The avatar is the first file in the person's file list. The default icon is used
            // when there is no person, no files or no file path, and it also clears any image left
            // by a recycled row.
            if (entity.volunteerPerson != null) {
                if (!ListUtils.isEmpty(entity.volunteerPerson.fileList)) {
                    if (!TextUtils.isEmpty(entity.volunteerPerson.fileList.get(0).physicsFullFileName)) {
                        Glide.with(getContext()).load(entity.volunteerPerson.fileList.get(0).physicsFullFileName).into(holder.imageView);
                    } else {
                        holder.imageView.setImageResource(R.drawable.icon_item_volunteer_left);
                    }
                } else {
                    holder.imageView.setImageResource(R.drawable.icon_item_volunteer_left);
                }
            } else {
                holder.imageView.setImageResource(R.drawable.icon_item_volunteer_left);
            }
            // A row without a person shows no name, age 0 and the female icon.
            holder.nameText.setText(entity.volunteerPerson == null ? "" : entity.volunteerPerson.name);
            holder.ageText.setText(String.valueOf(getAge(entity.volunteerPerson == null ? null : entity.volunteerPerson.idCard)));
            // Shows the row's createDate as a date and time.
            holder.timeText.setText(DateFormatUtil.formatDateTime(entity.createDate));
            // The male icon is used only when the gender display name equals the male label; every
            // other case, including a row without a person, gets the female icon.
            if (entity.volunteerPerson != null && !TextUtils.isEmpty(entity.volunteerPerson.gender.displayName) && entity.volunteerPerson.gender.displayName.equals("男")) {
                holder.sexView.setBackgroundResource(R.drawable.icon_my_team_man);
            } else {
                holder.sexView.setBackgroundResource(R.drawable.icon_my_team_women);
            }
            holder.teamTimeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row state, the person id (null when there is no person) and the
                    // current work time to the dialog.
                    showDisclaimerDialog(entity.state,entity.volunteerPerson == null ? null : entity.volunteerPerson.id,entity.workTime);
                }
            });
            return convertView;
        }
    }

    class TeamTimeViewHolder {
        private RemoteImageView imageView;
        private TextView nameText;
        private ImageView sexView;
        private TextView ageText;
        private TextView timeText;
        private View teamTimeLayout;
    }

    /**
     * 通过身份证号计算年龄
     */
    public static Integer getAge(String IDCard) {
        // Stays 0 unless IdCardUtils reports the number valid.
        Integer age = 0;
        // In an 18-digit ID number, characters 7–10, 11–12 and 13–14 hold the birth year, month
        // and day. They are read only after the validity check passes.
        if (IdCardUtils.of(IDCard).isValid()) {
            //通过身份证获取出生年月
            Integer birthYear = Integer.parseInt(IDCard.substring(6, 10));
            Integer birthMonth = Integer.parseInt(IDCard.substring(10, 12));
            Integer birthDay = Integer.parseInt(IDCard.substring(12, 14));
            //获取当前年月
            Calendar c = Calendar.getInstance();
            int yearNow = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so the month difference below adds 1 to it.
            int monthNow = c.get(Calendar.MONTH);
            int dayNow = c.get(Calendar.DAY_OF_MONTH);

            //计算年龄
            int yearMinus = yearNow - birthYear;
            int monthMinus = monthNow + 1 - birthMonth;
            int dayMinus = dayNow - birthDay;
            // A whole year is taken off when this year's birthday has not yet passed. For example,
            // yearMinus 10 with monthMinus -2 gives 9. yearMinus 10 with monthMinus 0 and dayMinus
            // 0 gives 10. A yearMinus of 0 or less gives 0.
            age = (yearMinus > 0) ? ((monthMinus < 0 || (monthMinus == 0 && dayMinus < 0)) ? (yearMinus - 1) : (yearMinus)) : (0);
        }
        return age;

    }

    /**
     * Submits the work time for one person in the activity mId. On a true result it closes the
     * dialog, shows a success toast and reloads the list. Otherwise it shows the server message,
     * or the network-unavailable message when there is no connectivity.
     */
    private void addTime(String personId,String time){
        ClueApi.checkWorkTime(getActivity(), personId,mId,time, new ResponseCallback<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse response) {
                if (!isFinishing()) {
                    if (response.isSuccess() && response.response.getModule()) {
                        if(mDisclaimerDialog!=null){
                            mDisclaimerDialog.dismiss();
                        }
                        ToastUtil.show(getActivity(), "添加成功");
                        adapter.refresh();
                    } else {
                        ToastUtil.show(getActivity(), response.getErrorMessage());
                    }
                }
            }
            @Override
            public void onError(ApiException error) {
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    ToastUtil.show(getActivity(), R.string.errcode_network_unavailable);
                } else {
                    ToastUtil.show(getActivity(), error.getErrorMessage());
                }
            }
        });
    }

    /**
     * Builds a new dialog on every tap and overwrites mDisclaimerDialog, so addTime and the cancel
     * button act on the most recently shown dialog.
     */
    private void showDisclaimerDialog(final String state,final String personId,String oldTime) {
        final AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(getContext());
        View view = LinearLayout.inflate(getContext(), R.layout.my_activity_team_time_dialog,null);
        final EditText editText = (EditText) view.findViewById(R.id.et_time);
        // Prefills the field with the stored work time so the organizer edits it rather than
        // retyping it.
        editText.setText(oldTime);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDisclaimerDialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("-----------------", "onClick: "+state );
                // A row in state "2" cannot be changed: OK shows the approved-cannot-modify toast
                // and sends nothing.
                if("2".equals(state)){
                    ToastUtil.show(getActivity(), "审核通过无法修改");
                }else {
                    mTime = editText.getText().toString();
                    // An empty entry shows the enter-duration toast and sends no request.
                    if (TextUtils.isEmpty(mTime)) {
                        ToastUtil.show(getContext(), "请输入时长");
                        builder.setAutoDismiss(false);
                    } else {
                        addTime(personId,mTime);
                    }
                }
            }
        }).setView(view);
        // Kept in a field so the cancel button and a successful addTime can dismiss it.
        mDisclaimerDialog = builder.create();
        mDisclaimerDialog.show();
    }
}
