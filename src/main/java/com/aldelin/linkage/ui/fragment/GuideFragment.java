/*
 * Shows a paged pull-to-refresh list of service guides for the signed-in user's department, and
 * opens a guide's detail screen on tap. onCreateView builds a GuideAdapter with a page size of 15
 * and routes its refresh and load-more callbacks into loadPublicPageData, then starts the first
 * refresh. Each server reply goes to onDataSuccess, which replaces the rows on refresh and appends
 * them on load-more. A failed reply goes to onDataError, which reports the failure to the same
 * adapter. Tapping a row sends a second request for that guide by id before the detail activity
 * starts.
 */
package com.aldelin.linkage.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.ServiceGuide;
import com.aldelin.linkage.api.entity.ServiceGuideListResponse;
import com.aldelin.linkage.api.entity.ServiceGuideVoResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.ui.activity.GuideDetailActivity;
import com.aldelin.linkage.util.DateFormatter;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

/**
 * 服务指南列表
 */
public class GuideFragment extends Fragment {
    private PtrLazyListView ptrLazyListView;
    /**
     * Assigned in onCreateView before the first refresh is started, so every load callback and the
     * click listener find it set.
     */
    private BaseListAdapter<ServiceGuide> adapter;

    /**
     * Requests one page filtered by the current user's department number; isOnRefreshSuccess
     * travels with the request so the reply knows whether to replace or append rows.
     */
    private void loadPublicPageData(int pageIndex, final int pageSize, final boolean isOnRefreshSuccess) {
        ClueApi.findServiceGuideList(getActivity(), App.getInstance().getUser().getDepartmentNo(), pageIndex, pageSize, new ResponseCallback<ServiceGuideListResponse>() {
            @Override
            public void onSuccess(final ServiceGuideListResponse response) {
                GuideFragment.this.onDataSuccess(response, isOnRefreshSuccess);
            }

            @Override
            public void onError(ApiException e) {
                onDataError(isOnRefreshSuccess);
            }
        });
    }

    /**
     * The flag picks which failure the adapter records: true marks the refresh as failed, false
     * marks only the load-more as failed.
     */
    private void onDataError(boolean isOnRefreshError) {
        if (isOnRefreshError) {
            adapter.refreshFailed();
        } else {
            adapter.loadMoreFailed();
        }
    }

    /**
     * A reply counts as data only when isSuccess() holds and the module is non-null; any other
     * reply is treated as an error with the same flag. On success the total is stored before the
     * rows, for refresh and load-more alike.
     */
    private void onDataSuccess(ServiceGuideListResponse response, boolean isOnRefreshSuccess) {
        if (response.isSuccess() && response.response.getModule() != null) {
            adapter.setTotal(response.response.getModule().total);
            if (isOnRefreshSuccess) {
                adapter.setData(response.response.getModule().rows);
            } else {
                adapter.appendData(response.response.getModule().rows);
            }
        } else {
            onDataError(isOnRefreshSuccess);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_prtlazy_listview, null);
        ptrLazyListView = (PtrLazyListView) view.findViewById(R.id.ptr_lazy_list_view);
        adapter = new GuideAdapter(getActivity(), ptrLazyListView);
        adapter.setPageSize(15);
        adapter.setOnLoadListener(new BaseListAdapter.OnLoadListener() {
            @Override
            public void onRefresh(int pageIndex, int pageSize) {
                loadPublicPageData(pageIndex, pageSize, true);
            }

            @Override
            public void onLoadMore(int pageIndex, int pageSize) {
                loadPublicPageData(pageIndex, pageSize, false);
            }
        });
        ptrLazyListView.setAdapter(adapter);
        // Runs only after the OnLoadListener is set, so the first refresh reaches
        // loadPublicPageData.
        adapter.refresh();
        ptrLazyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Fetches the guide again by its id as a string and opens GuideDetailActivity with
                // the returned module under the "data" extra; a reply whose isSuccess() is false
                // opens nothing.
                ClueApi.findServiceGuideById(getActivity(),
                        adapter.getItem(position).id.toString(),
                        new ResponseCallback<ServiceGuideVoResponse>() {
                            @Override
                            public void onSuccess(final ServiceGuideVoResponse serviceGuideVoResponse) {
                                if (serviceGuideVoResponse.isSuccess()) {
                                    //跳转详情页
                                    Intent intent = new Intent(getActivity(), GuideDetailActivity.class);
                                    intent.putExtra("data", serviceGuideVoResponse.response.getModule());
                                    getActivity().startActivity(intent);
                                }
                            }
                        });
            }
        });
        return view;
    }

    /**
     * Row adapter that reuses a row's GuideViewHolder from its tag and inflates a new row only
     * when there is nothing to reuse.
     */
    class GuideAdapter extends BaseListAdapter<ServiceGuide> {
        public GuideAdapter(Context context, PtrLazyListView listView) {
            super(context, listView);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ServiceGuide entity = getItem(position);
            GuideViewHolder holder;
            // A recycled view without a tag has no holder to reuse, so it is inflated anew just
            // like a null view.
            if (convertView == null || convertView.getTag() == null) {
                convertView = GuideFragment.this.getActivity().getLayoutInflater().inflate(R.layout.item_notice_list, null);
                holder = new GuideViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.timeView = (TextView) convertView.findViewById(R.id.msg);
                // Only the title is shown: the time and image views of the notice row layout are
                // hidden, although the time text is still filled in below.
                holder.timeView.setVisibility(View.GONE);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                holder.imageView.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (GuideViewHolder) convertView.getTag();
            }
            holder.titleView.setText(entity.serviceTitle);
            holder.timeView.setText(DateFormatter.formatTime(entity.updateDate));
            return convertView;
        }
    }

    /**
     * Holds the three row views found once at inflation, so recycled rows skip the findViewById
     * lookups.
     */
    class GuideViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView timeView;
    }
}
