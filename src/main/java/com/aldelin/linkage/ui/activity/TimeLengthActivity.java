/*
 * Shows the user's total service hours and a paged, pull-to-refresh list of activities, each with
 * the hours it added. The adapter's load listener drives loading. A refresh replaces the rows and
 * a load-more appends them. Every page load also re-requests the total hours shown in the header
 * text. A failed page request tells the adapter which of the two loads failed.
 */
package com.aldelin.linkage.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.TeamEntity;
import com.aldelin.linkage.api.entity.TimeLengthEntity;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.api.response.TeamDetailResponse;
import com.aldelin.linkage.api.response.ActivityListResponse;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.date.DateFormatUtil;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.util.NetworkUtil;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

public class TimeLengthActivity extends ActionBarActivity {
    private PtrLazyListView mListView;
    private TextView mTvTimeLength;
    private TimeLengthAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        processIntent(getIntent());
        setContentView(R.layout.activity_service_time_lenght);
        setTitle("服务时长");

        mTvTimeLength = (TextView) findViewById(R.id.tv_time);
        mListView = (PtrLazyListView) findViewById(R.id.ptr_lazy_list_view);
        initAdapter();
    }
    private void initAdapter() {
        adapter = new TimeLengthAdapter(this,mListView);
        adapter.setOnLoadListener(new BaseListAdapter.OnLoadListener() {
            @Override
            public void onLoadMore(int page, int size) {
                loadData(page, size, true);
            }

            @Override
            public void onRefresh(int page, int size) {
                loadData(page, size, false);
            }
        });
        mListView.setAdapter(adapter);
        // Starts the first load through the onRefresh path, so page one replaces the data.
        adapter.refresh();
    }

    /**
     * append is true for load-more and false for refresh. It decides both how the rows are merged
     * and which failure state onDataError reports.
     */
    private void loadData(int page, int size, final boolean append) {
        // Refreshes the total-hours header on every page load, not only the first.
        loadData();
        // Unlike loadData(), this page request has no network check first. Without network,
        // failure reaches the adapter through onError.
        ClueApi.findActivityByPersonId(this, page, size, new ResponseCallback<ActivityListResponse>() {
            @Override
            public void onSuccess(ActivityListResponse result) {
                if (isFinishing()) {
                    return;
                }
                if (result.isSuccess() && result.response.getModule() != null) {
                    // The server's total is passed to the adapter with every page, including
                    // appended ones.
                    adapter.setTotal(result.response.getModule().total);
                    if (append) {
                        adapter.appendData(result.response.getModule().rows);
                    } else {
                        adapter.setData(result.response.getModule().rows);
                    }
                } else {
                    ToastUtil.show(TimeLengthActivity.this, result.getErrorMessage());
                    onDataError(append);
                }
            }

            @Override
            public void onError(ApiException error) {
                super.onError(error);
                ToastUtil.show(TimeLengthActivity.this, error.getErrorMessage());
                onDataError(append);
            }
        });
    }

    private void loadData() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            toastIfResumed(getString(R.string.errcode_network_unavailable));
        } else {
            ClueApi.findWorkTimeByPersonId(this, new ResponseCallback<TeamDetailResponse>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onSuccess(TeamDetailResponse result) {
                    if (isFinishing()) {
                        return;
                    }
                    if (result.isSuccess()) {
                        TeamEntity module = result.response.getModule();
                        // A null module leaves the previous text unchanged. An empty workTime
                        // shows "0".
                        if (module != null) {
                            if (!TextUtils.isEmpty(module.workTime)) {
                                mTvTimeLength.setText(module.workTime);
                            } else {
                                mTvTimeLength.setText("0");
                            }
                        }
                    } else {
                        toastIfResumed(result.getErrorMessage());
                    }
                }

                @Override
                public void onError(ApiException error) {
                    super.onError(error);
                    toastIfResumed(error.getErrorMessage());
                }
            });
        }
    }
    /**
     * Clears the adapter's loading state for the load that failed.
     */
    private void onDataError(boolean append) {
        if (append) {
            adapter.loadMoreFailed();
        } else {
            adapter.refreshFailed();
        }
    }

    private void processIntent(Intent intent) {

    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, TimeLengthActivity.class));
    }


    private class TimeLengthAdapter extends BaseListAdapter<TimeLengthEntity> {

        public TimeLengthAdapter(Context context, PtrLazyListView listView) {
            super(context, listView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TimeLengthEntity timeEntity = getItem(position);
            ItemViewHolder holder;
            // A recycled view without a tag is inflated again instead of being cast.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ItemViewHolder();
                convertView = LayoutInflater.from(TimeLengthActivity.this).inflate(R.layout.item_service_time_length_list, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.timeLengthView = (TextView) convertView.findViewById(R.id.tv_time_length);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            holder.nameView.setText(timeEntity.title);
            if(TextUtils.isEmpty(timeEntity.workTime)){
                // An empty workTime shows as +0 hours, so every row has an hours value.
                holder.timeLengthView.setText("+0小时");
            }else {
                holder.timeLengthView.setText("+"+timeEntity.workTime+"小时");
            }

            holder.timeView.setText(DateFormatUtil.formatDate(timeEntity.createDate));
            return convertView;
        }
    }

    class ItemViewHolder {
        private TextView nameView;
        private TextView timeLengthView;
        private TextView timeView ;
    }
}
