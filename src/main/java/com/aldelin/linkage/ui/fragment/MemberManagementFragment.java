/*
 * Lists the members of one group, chosen by group id and optional search text, in a paged
 * pull-to-refresh list. Tapping a row opens the member; per row the user can review a pending
 * member or remove an approved one. asSearch stores the id and text as arguments, onCreate reads
 * them and registers with EventBus, and onCreateView builds the MemberAdapter, whose refresh and
 * load-more calls go through loadData. Removal goes through one cached confirmation dialog whose
 * OK calls delMember and refreshes on success. A MemberAuditEvent also refreshes the list, until
 * onDestroy unregisters.
 */
package com.aldelin.linkage.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.MemberEntity;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.api.response.VolunteerPersonListResponse;
import com.aldelin.linkage.common.dialog.AlertDialogBuilder;
import com.aldelin.linkage.event.MemberAuditEvent;
import com.aldelin.linkage.ui.activity.ApplyVolunteerActivity;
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

/**
 * 成员管理 成员列表
 */
public class MemberManagementFragment extends BaseFragment {
    private PtrLazyListView mListView;
    private MemberAdapter adapter;

    /**
     * Group id from the arguments; sent with every list and removal request and passed on to the
     * review screen.
     */
    private String mId;
    /**
     * Search text from the arguments, sent as the filter with each list request.
     */
    private String mContent;
    /**
     * Confirmation dialog, created on the first delete tap and reused afterwards.
     */
    private Dialog mDisclaimerDialog;
    /** The member whose delete button was tapped last: the one the cached dialog's OK removes. */
    private MemberEntity mDeleteEntity;

    /**
     * Opens the tapped member in ApplyVolunteerActivity with type 5 and the member id, while the
     * review button sends type 6 plus the group id.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getContext(), ApplyVolunteerActivity.class);
            intent.putExtra("type", 5);
            intent.putExtra("id", adapter.getItem(position).id);
            startActivity(intent);
        }
    };

    /**
     * 搜索  传入参数 搜索文字
     */
    public void asSearch(String s, String id) {
        // The values are read only in onCreate, so this has to be called before the fragment is
        // created for them to take effect.
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("content", s);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both mId and mContent stay null and are passed to the API as null.
        if (getArguments() != null) {
            mId = getArguments().getString("id");
            mContent = getArguments().getString("content");
        }
        // Registered here and unregistered in onDestroy, so audit events reach the fragment for
        // its whole life, across view recreation.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_volunteer, container, false);
        mListView = (PtrLazyListView) view.findViewById(R.id.ptr_lazy_list_view);
        mListView.setOnItemClickListener(mItemClickListener);
        initAdapter();
        return view;
    }

    /**
     * Each refresh calls loadData with true to replace the rows, and each load-more calls it with
     * false to append. refresh() runs only after setAdapter, so the first page fills the attached
     * list.
     */
    private void initAdapter() {
        adapter = new MemberAdapter(getActivity(), mListView);
        adapter.setOnLoadListener(new BaseListAdapter.OnLoadListener() {
            @Override
            public void onRefresh(int pageIndex, int pageSize) {
                loadData(pageIndex, pageSize, true);
            }

            @Override
            public void onLoadMore(int pageIndex, int pageSize) {
                loadData(pageIndex, pageSize, false);
            }
        });
        mListView.setAdapter(adapter);
        adapter.refresh();
    }

    /**
     * Fetches one page of the group's members. A reply is used only when isSuccess() holds and the
     * module is non-null. Otherwise its error message is toasted and the flag decides which
     * failure the adapter records.
     */
    private void loadData(int pageIndex, int pageSize, final boolean isPullToRefreshSuccess) {
        ClueApi.findVolunteerPersonHasByGroupId(getActivity(), mId, mContent, pageIndex, pageSize, new ResponseCallback<VolunteerPersonListResponse>() {
            @Override
            public void onSuccess(VolunteerPersonListResponse response) {
                // Replies that arrive while isFinishing() is true are dropped, so neither the
                // adapter nor a toast is touched.
                if (!isFinishing()) {
                    if (response.isSuccess() && response.response.getModule() != null) {
                        adapter.setTotal(response.response.getModule().total);
                        if (isPullToRefreshSuccess) {
                            adapter.setData(response.response.getModule().rows);
                        } else {
                            adapter.appendData(response.response.getModule().rows);
                        }
                    } else {
                        ToastUtil.show(getActivity(), response.getErrorMessage());
                        onDataError(isPullToRefreshSuccess);
                    }
                }
            }

            @Override
            public void onError(ApiException exception) {
                // The base callback's own error handling runs first; then the message is toasted
                // and the failure is recorded.
                super.onError(exception);
                ToastUtil.show(getActivity(), exception.getErrorMessage());
                onDataError(isPullToRefreshSuccess);
            }
        });
    }

    /**
     * true records a failed refresh and false a failed load-more, matching the flag loadData was
     * called with.
     */
    private void onDataError(boolean isPullToRefreshSuccess) {
        if (isPullToRefreshSuccess) {
            adapter.refreshFailed();
        } else {
            adapter.loadMoreFailed();
        }
    }

    /**
     * Holds the row views found once at inflation, stored in the row's tag for reuse.
     */
    class MemberViewHolder {
        private RemoteImageView avatarView;
        private TextView nameView;
        private ImageView sexView;
        private TextView ageView;
        private TextView timeView;
        private View applyButton;
        private View deleteButton;
        private View operationView;
    }

    /**
     * Binds each member row and re-wires its buttons; rows are inflated only when the given view
     * is null or has no holder tag.
     */
    private class MemberAdapter extends BaseListAdapter<MemberEntity> {
        public MemberAdapter(Context context, PtrLazyListView listView) {
            super(context, listView);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MemberEntity entity = getItem(position);
            MemberViewHolder holder;
            if (convertView == null || convertView.getTag() == null) {
                holder = new MemberViewHolder();
                convertView = LayoutInflater.from(MemberManagementFragment.this.getActivity()).inflate(R.layout.item_volunteer_my_team_member_management, null);
                holder.avatarView = (RemoteImageView) convertView.findViewById(R.id.imageView);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.sexView = (ImageView) convertView.findViewById(R.id.iv_sex);
                holder.ageView = (TextView) convertView.findViewById(R.id.tv_age);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.applyButton = convertView.findViewById(R.id.ll_apply);
                holder.deleteButton = convertView.findViewById(R.id.ll_del);
                holder.operationView = convertView.findViewById(R.id.v_operation);
                convertView.setTag(holder);
            } else {
                holder = (MemberViewHolder) convertView.getTag();
            }
            //头像
            if (entity != null) {
                // The avatar is the first attached file's physicsFullFileName, loaded with Glide.
                // A null entity, an empty file list or an empty name falls back to the default
                // icon, so every path sets an image on a recycled row.
                if (!ListUtils.isEmpty(entity.fileList)) {
                    if (!TextUtils.isEmpty(entity.fileList.get(0).physicsFullFileName)) {
                        Glide.with(getContext()).load(entity.fileList.get(0).physicsFullFileName).into(holder.avatarView);
                    } else {
                        holder.avatarView.setImageResource(R.drawable.icon_item_volunteer_left);
                    }
                } else {
                    holder.avatarView.setImageResource(R.drawable.icon_item_volunteer_left);
                }
            } else {
                holder.avatarView.setImageResource(R.drawable.icon_item_volunteer_left);
            }
            holder.nameView.setText(entity.name);
            // getAge returns 0 for an id card that fails validation, so such members show age 0.
            holder.ageView.setText(String.valueOf(getAge(entity.idCard)));
            // An empty apply date clears the text, so a recycled row doesn't keep the previous
            // member's date.
            if (!TextUtils.isEmpty(entity.applyDate)) {
                holder.timeView.setText(DateFormatUtil.formatDate(entity.applyDate));
            } else {
                holder.timeView.setText("");
            }
            // Only a display name exactly equal to "男" gets the man icon; an empty or any other
            // value gets the women icon.
            if (!TextUtils.isEmpty(entity.gender.displayName) && entity.gender.displayName.equals("男")) {
                holder.sexView.setBackgroundResource(R.drawable.icon_my_team_man);
            } else {
                holder.sexView.setBackgroundResource(R.drawable.icon_my_team_women);
            }

            //状态
            if (entity.personCheckState == 0) {//审核中
                // State 0 shows only the review button; state 1 shows only the delete button.
                holder.applyButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.GONE);
            } else if (entity.personCheckState == 1) {//已审核
                holder.applyButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                //如果是创建者本人
                if (!TextUtils.isEmpty(entity.createUserId) && entity.createUserId.equals(user.getId())) {
                    holder.operationView.setVisibility(View.GONE);
                } else {
                    holder.operationView.setVisibility(View.VISIBLE);
                }
            }

            //申请审核
            holder.applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ApplyVolunteerActivity.class);
                    intent.putExtra("type", 6);
                    intent.putExtra("id", entity.id);
                    intent.putExtra("groupId", mId);
                    startActivity(intent);
                }
            });

            //成员删除
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDisclaimerDialog(entity);
                }
            });
            return convertView;
        }
    }

    /**
     * 成员删除
     */
    private void delMember(MemberEntity entity) {
        // Removes member entity.id from group mId. Only a successful reply whose Boolean module is
        // true counts as a removal and reloads the list through refresh; otherwise the error
        // message is toasted.
        ClueApi.removePersonHasGroup(getActivity(), mId, entity.id, new ResponseCallback<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse response) {

                if (!isFinishing()) {
                    if (response.isSuccess() && response.response.getModule()) {
                        adapter.refresh();
                    } else {
                        ToastUtil.show(getActivity(), response.getErrorMessage());
                    }
                }
            }

            @Override
            public void onError(ApiException exception) {
                // With no network, the fixed network-unavailable string is shown instead of the
                // exception message.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    ToastUtil.show(getActivity(), R.string.errcode_network_unavailable);
                } else {
                    ToastUtil.show(getActivity(), exception.getErrorMessage());
                }
            }
        });
    }

    private void showDisclaimerDialog(final MemberEntity entity) {
        // The dialog is built on first use and reused on later calls; OK removes mDeleteEntity.
        if (mDisclaimerDialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
            builder.setCancelable(true);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setTitle("提示");
            builder.setMessage("是否删除！");
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    delMember(mDeleteEntity);
                }
            });
            mDisclaimerDialog = builder.create();
        }
        // Set on every call before show, so OK removes the member tapped this time, although the
        // dialog and its listener were built on an earlier call.
        mDeleteEntity = entity;
        mDisclaimerDialog.show();
    }

    /**
     * 根据身份证号获取年龄
     */
    public static Integer getAge(String idCard) {
        // Age is whole years since the birth date read from the id card, computed against today's
        // calendar date; it stays 0 when the card is invalid.
        String year = "";
        String month = "";
        String day = "";
        boolean idCardLegal = false; //身份证是否有效
        int age = 0;
        // Characters 6 to 9 give the year, 10 to 11 the month and 12 to 13 the day. They are read
        // only after IdCardUtils accepts the number.
        if (IdCardUtils.of(idCard).isValid()) {
            idCardLegal = true;
            year = idCard.substring(6, 10);
            month = idCard.substring(10, 12);
            day = idCard.substring(12, 14);
        }

        if (idCardLegal) {
            Calendar cal = Calendar.getInstance();
            int yearNow = cal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence the +1 to compare with the card's one-based
            // month.
            int monthNow = cal.get(Calendar.MONTH) + 1;
            int dayNow = cal.get(Calendar.DAY_OF_MONTH);

            //计算年龄
            int yearMinus = yearNow - Integer.parseInt(year);
            int monthMinus = monthNow - Integer.parseInt(month);
            int dayMinus = dayNow - Integer.parseInt(day);

            // Example: yearMinus 34 with monthMinus -2 gives 33, and monthMinus 0 with dayMinus -1
            // also gives 33. monthMinus 0 with dayMinus 0 keeps 34, so the birthday itself counts.
            // A yearMinus of 0 or less gives 0.
            age = yearMinus;//先大致赋值
            if (yearMinus > 0) {
                //今年的生日还没到
                if (monthMinus < 0 || (monthMinus == 0 && dayMinus < 0)) {
                    age = age - 1;
                }
            } else {
                age = 0;
            }
        }
        return age;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so no events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(MemberAuditEvent event) {
        // Reloads the list from a fresh refresh after an audit event.
        adapter.refresh();
    }
}
