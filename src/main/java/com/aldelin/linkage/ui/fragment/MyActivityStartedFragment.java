/*
 * Lists the activities the current user started in a paged pull-to-refresh list, with row buttons
 * to view team time, edit or delete. The adapter's refresh and load-more callbacks call loadData
 * with a page index and size. loadData queries ClueApi with the current area, status, info type
 * and search text, then replaces or appends rows. Activity-changed, information-changed and filter
 * events from EventBus each reload the list, so the fragment registers in onCreate and unregisters
 * in onDestroy. Deleting goes through one reused confirmation dialog whose OK button deletes the
 * entity recorded by the latest delete tap.
 */
package com.aldelin.linkage.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.MyActivityEntity;
import com.aldelin.linkage.api.response.ActivityListResponse2;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.dialog.AlertDialog;
import com.aldelin.linkage.event.ActivityChangedEvent;
import com.aldelin.linkage.event.ActivityFilterEvent;
import com.aldelin.linkage.event.InformationChangedEvent;
import com.aldelin.linkage.ui.activity.VolunTeerEditActivity;
import com.aldelin.linkage.ui.activity.VolunteerActivityDetailActivity;
import com.aldelin.linkage.ui.activity.VolunteerTeamTimeActivity;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.linkage.widget.date.DateFormatUtil;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.util.NetworkUtil;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyActivityStartedFragment extends BaseFragment {
    private PtrLazyListView mListView;
    private ActivityListAdapter adapter;
    /**
     * Search text taken from the arguments bundle and sent as the content filter; stays null when
     * no arguments were set.
     */
    private String mContent;
    /**
     * Status, area and info type are null until the first ActivityFilterEvent arrives; after that
     * they are never null, because empty values are turned into "".
     */
    private String mStatus;
    private String mArea;
    private String mInfoType;
    private Dialog mDisclaimerDialog;
    /** The activity whose delete button was tapped last: the one the cached dialog's OK deletes. */
    private MyActivityEntity mDeleteEntity;
    /**
     * Puts the search text into the arguments, which onCreate reads once, so a call made after
     * onCreate does not change mContent.
     */
    public void asSearch(String content) {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        setArguments(bundle);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            mContent = getArguments().getString("content");
        }
        // Registered for the whole fragment lifetime rather than only while the view exists; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_volunteer, container, false);
        mListView = (PtrLazyListView) view.findViewById(R.id.ptr_lazy_list_view);
        // A row tap opens the detail screen for that row's activity id; the buttons inside a row
        // have their own listeners, set in getView.
        mListView.setOnItemClickListener(mItemClickListener);
        initAdapter();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Pull-to-refresh maps to isFromTop true and load-more to false. The refresh() call at the end
     * starts the first load as soon as the view is built.
     */
    private void initAdapter(){
        adapter = new ActivityListAdapter(getActivity(),mListView);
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

    /**
     * isFromTop decides whether the returned rows replace the list or are appended to it. The
     * server's total count is handed to the adapter on every successful page.
     */
    private void loadData(final int pageNo, final int pageSize, final boolean isFromTop){
        ClueApi.findActivityByGroupId(getActivity(), mArea, mStatus, mInfoType , mContent, pageNo, pageSize, new ResponseCallback<ActivityListResponse2>() {

            @Override
            public void onSuccess(ActivityListResponse2 response) {
                // Responses that arrive once isFinishing() reports true are dropped, so no toast
                // or list update runs for a host that is closing.
                if (!isFinishing()) {
                    if (response.isSuccess() && response.response.getModule() != null) {
                        adapter.setTotal(response.response.getModule().total);
                        if (isFromTop) {
                            adapter.setData(response.response.getModule().rows);
                        } else {
                            adapter.appendData(response.response.getModule().rows);
                        }
                    } else {
                        // A reply that is unsuccessful or has no module shows the server message
                        // and ends the pending refresh or load-more as failed.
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
     * Reports the failure to the adapter state that matches the request type: refreshFailed for a
     * reload from the top, loadMoreFailed for a next page.
     */
    private void onDataError(boolean isFromTop){
        if (isFromTop) {
            adapter.refreshFailed();
        } else {
            adapter.loadMoreFailed();
        }
    }

    /**
     * Any change to an activity reloads the list from the top.
     */
    @Subscribe
    public void onEventMainThread(ActivityChangedEvent event) {
        adapter.refresh();
    }

    @Subscribe
    public void onEventMainThread(InformationChangedEvent event) {
        adapter.refresh();
    }

    /**
     * Stores the new filter values and reloads. Null or empty values become "", so loadData never
     * sends null for these three once a filter has been applied.
     */
    @Subscribe
    public void onEventMainThread(ActivityFilterEvent event) {
        this.mStatus = event.status;
        this.mArea = event.area;
        this.mInfoType = event.infoType;
        if(TextUtils.isEmpty(mStatus)){
            mStatus = "";
        }
        if(TextUtils.isEmpty(mArea)){
            mArea = "";
        }
        if(TextUtils.isEmpty(mInfoType)){
            mInfoType = "";
        }
        adapter.refresh();
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Uses the position the list reports to find the adapter item.
            VolunteerActivityDetailActivity.start(getActivity(), adapter.getItem(position).id);
        }


    };

    /**
     * Builds one row per MyActivityEntity and reuses views through ActivityViewHolder kept in the
     * view tag.
     */
    private class ActivityListAdapter extends BaseListAdapter<MyActivityEntity> {

        public ActivityListAdapter(Context context, PtrLazyListView listView) {
            super(context, listView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MyActivityEntity entity = getItem(position);
            ActivityViewHolder holder = null;
            // A recycled view without a holder tag is treated like a missing view and inflated
            // again.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ActivityViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_volunteer_my_activity_started_list, null);
                holder.imageView = (RemoteImageView) convertView.findViewById(R.id.imageView);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.describeText = (TextView) convertView.findViewById(R.id.tv_describe);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
                holder.teamLayout = convertView.findViewById(R.id.ll_team);
                holder.editLayout = convertView.findViewById(R.id.ll_edit);
                holder.deleteLayout = convertView.findViewById(R.id.ll_del);
                convertView.setTag(holder);
            } else {
                holder = (ActivityViewHolder) convertView.getTag();
            }
            // The default icon is set explicitly in both fallback branches, because a recycled
            // view could otherwise still show the previous row's image.
            if (entity.attachFile != null) {
                if (!TextUtils.isEmpty(entity.attachFile.physicsFullFileName)) {
                    Glide.with(getContext()).load(entity.attachFile.physicsFullFileName).into(holder.imageView);
                } else {
                    holder.imageView.setImageResource(R.drawable.icon_item_volunteer_left);
                }
            } else {
                holder.imageView.setImageResource(R.drawable.icon_item_volunteer_left);
            }
            holder.nameText.setText(entity.title);
            holder.describeText.setText(entity.content);
            // Shows the range as start and end dates joined by "-".
            holder.timeText.setText(DateFormatUtil.formatDate(entity.startDate) + "-" + (DateFormatUtil.formatDate(entity.endDate)));
            // The string state is parsed as an int and used to pick both the status label and its
            // color resource.
            holder.statusText.setText(MyActivityEntity.getStateStringRes1(Integer.parseInt(entity.state)));
            holder.statusText.setTextColor(ActivityCompat.getColor(getContext(),MyActivityEntity.getStateColorRes(Integer.parseInt(entity.state))));
            // Listeners are set again on every bind, so each click uses the entity now shown
            // rather than the one the recycled view was first built for.
            holder.teamLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VolunteerTeamTimeActivity.start(getContext(),entity.id);
                }
            });
            holder.editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Editing opens only when the state is empty or below 2. For example, state
                    // "1" opens the editor with mode 2 and the activity id, while state "3" shows
                    // the no-permission toast.
                    if (!TextUtils.isEmpty(entity.state) && Integer.parseInt(entity.state)>=2) {
                        ToastUtil.show(getContext(), "暂无权限");
                    }else {
                        VolunTeerEditActivity.start(getContext(), 2,entity.id,"");
                    }
                }
            });
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty state does nothing. State 0 or 1 opens the delete confirmation, and
                    // any other value shows the no-permission toast.
                    if (!TextUtils.isEmpty(entity.state)) {
                        if (Integer.parseInt(entity.state)==0 ||Integer.parseInt(entity.state) ==1) {
                            showDisclaimerDialog(entity);
                        }else {
                            ToastUtil.show(getContext(), "暂无权限");
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Caches one row's child views so getView skips findViewById on recycled rows.
     */
    class ActivityViewHolder {
        private RemoteImageView imageView;
        private TextView nameText;
        private TextView describeText;
        private TextView timeText;
        private TextView statusText;
        private View teamLayout;
        private View editLayout;//编辑
        private View deleteLayout;//删除
    }

    /**
     * Deletes one activity by id and reloads the list only when the server reports success with a
     * true module; otherwise it shows the server message.
     */
    private void delActivity(MyActivityEntity entity) {
        ClueApi.deleteActivity(getActivity(), entity.id, new ResponseCallback<BooleanResponse>() {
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
            public void onError(ApiException error) {
                // When a call fails, the network check picks the message: the network-unavailable
                // string when there is no connectivity, otherwise the error's own message.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    ToastUtil.show(getActivity(), R.string.errcode_network_unavailable);
                } else {
                    ToastUtil.show(getActivity(), error.getErrorMessage());
                }
            }
        });
    }

    /**
     * The dialog is built on the first call and reused afterwards. Its OK listener deletes the
     * entity of the latest call, kept in mDeleteEntity.
     */
    private void showDisclaimerDialog(final MyActivityEntity entity) {
        // Built only on the first tap. The OK listener reads mDeleteEntity instead of the
        // parameter because the dialog outlives this call.
        if (mDisclaimerDialog == null) {
            AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(getContext());
            builder.setCancelable(true);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setTitle("提示");
            builder.setMessage("是否删除！");
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    delActivity(mDeleteEntity);
                }
            });
            mDisclaimerDialog = builder.create();
        }
        // Set before show(), so OK deletes this tap's entity even though the listener was created
        // during an earlier call.
        mDeleteEntity = entity;
        mDisclaimerDialog.show();
    }
}
