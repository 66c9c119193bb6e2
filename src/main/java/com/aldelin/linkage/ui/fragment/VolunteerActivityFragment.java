/*
 * Shows a paged pull-to-refresh list of activities from ClueApi.findActivityForPage, filtered by
 * the area, status, info type and search text held in fields. onCreateView builds the adapter, and
 * both its refresh and load-more callbacks go through loadData, which replaces or appends rows and
 * tells the adapter which kind of request failed. The fragment is registered on EventBus from
 * onCreate to onDestroy. While registered, ActivityChangedEvent reloads the list, and
 * ActivityFilterEvent swaps in new filters and reloads unless the type is 1. Tapping a row opens
 * the detail screen for that row's id.
 */
package com.aldelin.linkage.ui.fragment;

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
import com.aldelin.linkage.api.response.ActivityListResponse2;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.event.ActivityChangedEvent;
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

public class VolunteerActivityFragment extends BaseFragment {

    private PtrLazyListView mListView;
    private ActivityListAdapter adapter;

    /**
     * These three are the arguments "status", "area" and "infoType" (null if absent) until the
     * first ActivityFilterEvent arrives. After that the handler turns null or empty into "".
     */
    private String mStatus;
    private String mArea;
    private String mInfoType;

    /**
     * Search text sent as the content argument of every query; it is set only from the "content"
     * argument and never changed afterwards.
     */
    private String mContent;
    /**
     * Taken from the "type" argument, defaulting to 0. A value of 1 makes filter events ignored,
     * so that instance keeps the filters it was created with.
     */
    private int mType;

    /**
     * onCreate reads the argument bundle, so this must run before the fragment is created for
     * content and type to take effect. It replaces the whole bundle, so no status, area or
     * infoType arguments remain after it.
     */
    public void asSearch(String content, int mType) {
        Bundle arguments = new Bundle();
        arguments.putString("content", content);
        arguments.putInt("type",mType);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mContent = getArguments().getString("content");
            mStatus = getArguments().getString("status");
            mArea = getArguments().getString("area");
            mInfoType = getArguments().getString("infoType");
            mType = getArguments().getInt("type",0);
        }
        // Registered here and unregistered in onDestroy, so events are delivered for the
        // fragment's whole created lifetime, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_list_volunteer, container, false);
        mListView = (PtrLazyListView) rootView.findViewById(R.id.ptr_lazy_list_view);
        mListView.setOnItemClickListener(mItemClickListener);
        // initAdapter needs mListView already assigned, because it attaches the adapter to it and
        // starts the first load.
        initAdapter();
        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The clicked position indexes the adapter directly, and the row's id is passed on to
     * VolunteerActivityDetailActivity.start.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VolunteerActivityDetailActivity.start(getActivity(), adapter.getItem(position).id);
        }
    };


    /**
     * The load listener has to be set before refresh() is called, so that the initial request
     * reaches loadData.
     */
    private void initAdapter() {
        adapter = new ActivityListAdapter(getActivity(), mListView);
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
     * The sixth argument is always "" here; the detail fragment passes an activity id in that
     * slot, so this list has no id filter.
     */
    private void loadData(final int pageIndex, int pageSize, final boolean isRefresh) {
        ClueApi.findActivityForPage(getActivity(), mArea, mStatus, mInfoType, mContent, "",
                pageIndex, pageSize, new ResponseCallback<ActivityListResponse2>() {
                    @Override
                    public void onSuccess(ActivityListResponse2 result) {
                        // If the host is finishing when the reply arrives, the result is dropped
                        // and neither the adapter nor the toast is touched.
                        if (isFinishing())
                            return;
                        // A reply counts only if it is marked successful and has a module;
                        // otherwise it is handled like a network error, with a toast and a failed
                        // state.
                        if (result.isSuccess() && result.response.getModule() != null) {
                            adapter.setTotal(result.response.getModule().total);
                            // A refresh replaces the rows with this page, and a load-more appends
                            // to the rows already shown. The server total is stored in both cases.
                            if (isRefresh) {
                                adapter.setData(result.response.getModule().rows);
                            } else {
                                adapter.appendData(result.response.getModule().rows);
                            }
                        } else {
                            ToastUtil.show(getActivity(), result.getErrorMessage());
                            onDataError(isRefresh);
                        }
                    }

                    @Override
                    public void onError(ApiException exception) {
                        // The default callback handling runs first, and then the message is shown
                        // and the adapter is told which request failed.
                        super.onError(exception);
                        ToastUtil.show(getActivity(), exception.getErrorMessage());
                        onDataError(isRefresh);
                    }
                });
    }

    /**
     * Routes a failure to the adapter state that matches the request kind, refresh or load-more.
     */
    private void onDataError(boolean isRefresh) {
        if (isRefresh) {
            adapter.refreshFailed();
        } else {
            adapter.loadMoreFailed();
        }
    }

    private class ActivityListAdapter extends BaseListAdapter<MyActivityEntity> {

        public ActivityListAdapter(Context context, PtrLazyListView listView) {
            super(context, listView);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyActivityEntity entity = getItem(position);
            ActivityViewHolder holder;
            // A view is inflated anew when there is nothing to recycle or the recycled view
            // carries no holder tag. Otherwise the tagged holder is reused.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ActivityViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_volunteer_activity_list, null);
                holder.imageView = (RemoteImageView) convertView.findViewById(R.id.imageView);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.describe = (TextView) convertView.findViewById(R.id.tv_describe);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.status = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (ActivityViewHolder) convertView.getTag();
            }

            // The default drawable is used when there is no attachment or its file name is empty.
            // Setting it explicitly replaces any image left on a recycled row.
            if (null != entity.attachFile) {
                if (!TextUtils.isEmpty(entity.attachFile.physicsFullFileName)) {
                    Glide.with(getContext()).load(entity.attachFile.physicsFullFileName).into(holder.imageView);
                } else {
                    holder.imageView.setImageResource(R.drawable.icon_item_volunteer_left);
                }
            } else {
                holder.imageView.setImageResource(R.drawable.icon_item_volunteer_left);
            }
            holder.name.setText(entity.title);
            holder.describe.setText(entity.content);
            // The row shows a range such as "start-end", with each date formatted by
            // DateFormatUtil.
            holder.time.setText(DateFormatUtil.formatDate(entity.startDate) + "-" + DateFormatUtil.formatDate(entity.endDate));
            // entity.state is parsed as a decimal integer, once for the label resource and once
            // for the color resource.
            holder.status.setText(MyActivityEntity.getStateStringRes(Integer.parseInt(entity.state)));
            holder.status.setTextColor(ActivityCompat.getColor(getContext(),MyActivityEntity.getStateColorRes(Integer.parseInt(entity.state))));
            return convertView;
        }
    }

    class ActivityViewHolder {
        private RemoteImageView imageView;
        private TextView name;
        private TextView describe;
        private TextView time;
        private TextView status;

    }

    /**
     * Reloads from the first page and keeps the current filters.
     */
    @Subscribe
    public void onEventMainThread(ActivityChangedEvent event) {
        adapter.refresh();
    }

    /**
     * For example, an event with status "2", area null and infoType "" leaves mStatus "2", mArea
     * "" and mInfoType "", and then the list reloads. When mType is 1 nothing changes.
     */
    @Subscribe
    public void onEventMainThread(ActivityFilterEvent event) {
        if (mType != 1){
            mStatus = event.status;
            mArea = event.area;
            mInfoType = event.infoType;
            if (TextUtils.isEmpty(mStatus)){
                mStatus = "";
            }
            if (TextUtils.isEmpty(mArea)){
                mArea = "";
            }
            if (TextUtils.isEmpty(mInfoType)){
                mInfoType = "";
            }
            adapter.refresh();
        }
    }


}
