/*
 * Shows a paged list of activities for a single id, using the same findActivityForPage query with
 * area, status, info type and content all "" and the id in the sixth slot. asSearch stores the id
 * in arguments and onCreate reads it, so asSearch must run first. onCreateView then builds the
 * adapter and starts the first load. Refresh and load-more both go through loadData, which
 * replaces or appends rows and reports failures to the adapter by kind. This list sets no click
 * listener and subscribes to no events.
 */
package com.aldelin.linkage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.MyActivityEntity;
import com.aldelin.linkage.api.response.ActivityListResponse2;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.linkage.widget.date.DateFormatUtil;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

public class VolunteerDetailActivityFragment extends BaseFragment {

    private PtrLazyListView mListView;
    private DetailListAdapter adapter;

    /**
     * Null when asSearch was not called before creation, and then it is passed to the query as
     * null.
     */
    private String mId;

    /**
     * Replaces the argument bundle with one holding only the id. onCreate reads it, so this has
     * effect only if called before the fragment is created.
     */
    public void asSearch(String id) {
        Bundle arguments = new Bundle();
        arguments.putString("id", id);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mId = getArguments().getString("id");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_list_volunteer, container, false);
        mListView = (PtrLazyListView) rootView.findViewById(R.id.ptr_lazy_list_view);
        initAdapter();
        return rootView;

    }

    /**
     * Only calls through to super; this fragment never registers on EventBus, so there is nothing
     * to unregister.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The listener is attached before refresh() so that the initial load is routed to loadData
     * with isRefresh true.
     */
    private void initAdapter() {
        adapter = new DetailListAdapter(getActivity(), mListView);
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

    private void loadData(final int pageIndex, int pageSize, final boolean isRefresh) {
        // The four filter arguments are "" and only the id narrows the query. pageIndex and
        // pageSize come from the adapter's callbacks.
        ClueApi.findActivityForPage(getActivity(), "", "", "", "", mId, pageIndex, pageSize, new ResponseCallback<ActivityListResponse2>() {
            @Override
            public void onSuccess(ActivityListResponse2 result) {
                // Replies that arrive while the host is finishing are ignored.
                if (isFinishing())
                    return;
                // A reply marked unsuccessful or without a module is treated as a failure: its
                // error message is shown and the matching adapter state is marked failed.
                if (result.isSuccess() && result.response.getModule() != null) {
                    adapter.setTotal(result.response.getModule().total);
                    // A refresh replaces the rows and a load-more appends them. The server total
                    // is recorded before either.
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
                super.onError(exception);
                ToastUtil.show(getActivity(), exception.getErrorMessage());
                onDataError(isRefresh);
            }
        });
    }

    /**
     * Tells the adapter whether the failed request was a refresh or a load-more.
     */
    private void onDataError(boolean isRefresh) {
        if (isRefresh) {
            adapter.refreshFailed();
        } else {
            adapter.loadMoreFailed();
        }
    }

    private class DetailListAdapter extends BaseListAdapter<MyActivityEntity> {

        public DetailListAdapter(Context context, PtrLazyListView listView) {
            super(context, listView);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyActivityEntity entity = getItem(position);
            DetailViewHolder holder;
            // Inflates a new row when there is no recycled view or it has no holder tag, and
            // otherwise reuses the tagged holder.
            if (convertView == null || convertView.getTag() == null) {
                holder = new DetailViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_volunteer_detail_list, null);
                holder.imageView = (RemoteImageView) convertView.findViewById(R.id.imageView);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.budget = (TextView) convertView.findViewById(R.id.tv_budget);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.status = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (DetailViewHolder) convertView.getTag();
            }

            // Falls back to the default drawable when there is no attachment or its file name is
            // empty, which also clears an image from a recycled row.
            if (null != entity.attachFile) {
                if (!TextUtils.isEmpty(entity.attachFile.physicsFullFileName)) {
                    Glide.with(getContext()).load(entity.attachFile.physicsFullFileName).into(holder.imageView);
                } else {
                    holder.imageView.setImageResource(R.drawable.icon_item_volunteer_left);
                }
            } else {
                holder.imageView.setImageResource(R.drawable.icon_item_volunteer_left);
            }
            // This layout has a budget view, but it is hidden on every row and no text is set on
            // it. No description is shown either.
            holder.budget.setVisibility(View.GONE);
            holder.name.setText(entity.title);

            holder.time.setText(DateFormatUtil.formatDate(entity.startDate) + "-" + DateFormatUtil.formatDate(entity.endDate));
            // entity.state is parsed as a decimal integer to choose both the label and its color
            // resource.
            holder.status.setText(MyActivityEntity.getStateStringRes(Integer.parseInt(entity.state)));
            holder.status.setTextColor(ActivityCompat.getColor(getContext(), MyActivityEntity.getStateColorRes(Integer.parseInt(entity.state))));
            return convertView;
        }
    }

    class DetailViewHolder {
        private RemoteImageView imageView;
        private TextView name;
        private TextView budget;
        private TextView time;
        private TextView status;

    }


}
