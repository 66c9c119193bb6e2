/*
 * Lists activities fetched by findActivityByUserId in a paged pull-to-refresh list, filtered by
 * optional search text and by area, status and info type, and opens an activity's detail on tap.
 * The search text comes from arguments set by asSearch and read in onCreate. The three filters
 * arrive later through ActivityFilterEvent. onCreateView builds the ParticipateAdapter, whose
 * refresh and load-more calls go to loadData with all four values. Activity-changed,
 * information-changed and filter events each refresh the list while the fragment is registered
 * with EventBus, between onCreate and onDestroy.
 */
package com.aldelin.linkage.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.api.response.ActivityListResponse2;
import com.aldelin.linkage.event.ActivityChangedEvent;
import com.aldelin.linkage.event.InformationChangedEvent;
import com.aldelin.linkage.event.ActivityFilterEvent;
import com.aldelin.linkage.ui.activity.VolunteerActivityDetailActivity;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.linkage.widget.date.DateFormatUtil;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我参加的活动 列表
 */
public class MyActivityParticipateFragment extends BaseFragment {
    private PtrLazyListView mListView;
    private ParticipateAdapter adapter;

    /**
     * The three filters stay null, and are sent as null, until the first ActivityFilterEvent; from
     * then on an empty value is stored as "".
     */
    private String mArea;
    private String mStatus;
    private String mInfoType;
    private String mContent;

    /**
     * Opens the detail screen by the tapped activity's id.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VolunteerActivityDetailActivity.start(getActivity(), adapter.getItem(position).id);
        }
    };

    /**
     * 搜索  传入参数 搜索文字
     */
    public void asSearch(String s) {
        // The text is read only in onCreate, so this has to be called before the fragment is
        // created.
        Bundle args = new Bundle();
        args.putString("content", s);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mContent = getArguments().getString("content");
        }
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
     * Refreshes go to loadData with true to replace the rows and load-mores with false to append.
     * The first refresh starts only after setAdapter.
     */
    private void initAdapter() {
        adapter = new ParticipateAdapter(getActivity(), mListView);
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
     * Sends the current area, status, info type and search text with each page request. A reply is
     * used only when isSuccess() holds and the module is non-null; otherwise its error message is
     * toasted and the failure is recorded.
     */
    private void loadData(int pageIndex, int pageSize, final boolean isPullToRefreshSuccess) {
        ClueApi.findActivityByUserId(getActivity(), mArea, mStatus, mInfoType, mContent, pageIndex, pageSize, new ResponseCallback<ActivityListResponse2>() {
            @Override
            public void onSuccess(ActivityListResponse2 response) {
                // Replies that arrive while isFinishing() is true are dropped without touching the
                // adapter.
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
                // The base callback's handling runs before the toast and the failure state.
                super.onError(exception);
                ToastUtil.show(getActivity(), exception.getErrorMessage());
                onDataError(isPullToRefreshSuccess);
            }
        });
    }

    /**
     * true records a failed refresh and false a failed load-more.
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
    class ParticipateViewHolder {
        private RemoteImageView avatarView;
        private TextView titleView;
        private TextView describeView;
        private TextView timeView;
        private TextView statusView;
    }

    private class ParticipateAdapter extends BaseListAdapter<MyActivityEntity> {
        public ParticipateAdapter(Context context, PtrLazyListView listView) {
            super(context, listView);
        }

        /**
         * The lint check is suppressed because the time range text is built by concatenation.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MyActivityEntity entity = getItem(position);
            ParticipateViewHolder holder;
            if (convertView == null || convertView.getTag() == null) {
                holder = new ParticipateViewHolder();
                convertView = LayoutInflater.from(MyActivityParticipateFragment.this.getActivity()).inflate(R.layout.item_volunteer_my_activity_participate_list, null);
                holder.avatarView = (RemoteImageView) convertView.findViewById(R.id.imageView);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.describeView = (TextView) convertView.findViewById(R.id.tv_describe);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (ParticipateViewHolder) convertView.getTag();
            }
            //头像
            if (entity.attachFile != null) {
                // A cover with a non-empty file name loads through Glide. A null attachFile or an
                // empty name falls back to the default icon.
                if (!TextUtils.isEmpty(entity.attachFile.physicsFullFileName)) {
                    Glide.with(getContext()).load(entity.attachFile.physicsFullFileName).into(holder.avatarView);
                } else {
                    holder.avatarView.setImageResource(R.drawable.icon_item_volunteer_left);
                }
            } else {
                holder.avatarView.setImageResource(R.drawable.icon_item_volunteer_left);
            }

            holder.titleView.setText(entity.title);
            holder.describeView.setText(entity.content);
            // Shown as start date, a hyphen, then end date, each formatted by DateFormatUtil.
            holder.timeView.setText(DateFormatUtil.formatDate(entity.startDate) + "-" + DateFormatUtil.formatDate(entity.endDate));
            // state must be a decimal integer string: it is parsed twice, once for the label
            // resource and once for the colour resource, and a non-numeric value throws
            // NumberFormatException here.
            holder.statusView.setText(MyActivityEntity.getStateStringRes(Integer.parseInt(entity.state)));
            holder.statusView.setTextColor(ActivityCompat.getColor(getContext(), MyActivityEntity.getStateColorRes(Integer.parseInt(entity.state))));
            return convertView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(ActivityChangedEvent event) {
        // Any change to an activity reloads the list from a fresh refresh.
        adapter.refresh();
    }

    @Subscribe
    public void onEventMainThread(InformationChangedEvent event) {
        // Information changes reload the list the same way.
        adapter.refresh();
    }

    /**
     * 开启筛选时，会收到此事件，加载数据
     */
    @Subscribe
    public void onEventMainThread(ActivityFilterEvent event) {
        // Copies the three filters from the event and turns null or empty values into "" before
        // refreshing. For example, an event with a null status sends "" as the status on the next
        // request.
        mStatus = event.status;
        mArea = event.area;
        mInfoType = event.infoType;
        if (TextUtils.isEmpty(mStatus)) {
            mStatus = "";
        }
        if (TextUtils.isEmpty(mArea)) {
            mArea = "";
        }
        if (TextUtils.isEmpty(mInfoType)) {
            mInfoType = "";
        }
        adapter.refresh();
    }

}
