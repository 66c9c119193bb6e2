/*
 * Shows a paged, pull-to-refresh list of exchange records for one commodity configuration, each
 * row giving a nickname, mobile number and exchange date and time. onCreate reads the
 * configuration id from the intent and builds the list, and every onResume requests page 1 again.
 * Refresh and load-more requests from the adapter both go through loadPageData to ClueApi. The
 * callback passes the rows to the adapter, replacing them on refresh and appending them on
 * load-more, or reports a failure so the adapter can leave its loading state.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.ExchangeRecordsVo;
import com.aldelin.linkage.api.entity.ExchangeRecordsVoResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.util.DateFormatter;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

import java.util.ArrayList;
import java.util.List;

public class WriteOffRecordActivity extends ActionBarActivity {
    private PtrLazyListView ptrLazyListView;
    private BaseListAdapter<ExchangeRecordsVo> adapter;
    private List<ExchangeRecordsVo> mDataSource = new ArrayList<>();
    private long commodityConfigId;
    private String mDepartmentNo;

    private void initView() {
        ptrLazyListView = (PtrLazyListView) findViewById(R.id.ptr_lazy_list_view);
        adapter = new WriteOffRecordAdapter(this, ptrLazyListView);
        // Ten rows per page, the same page size that refresh() requests directly.
        adapter.setPageSize(10);
        adapter.setOnLoadListener(new BaseListAdapter.OnLoadListener() {
            @Override
            public void onRefresh(int page, int pageCount) {
                loadPageData(page, pageCount, true);
            }

            @Override
            public void onLoadMore(int page, int pageCount) {
                loadPageData(page, pageCount, false);
            }
        });
        ptrLazyListView.setAdapter(adapter);
        ptrLazyListView.setOnItemClickListener(new
                AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int
                            position, long id) {
                    }
                });
        // Gives the adapter the empty list to start from, before the first response arrives.
        adapter.setData(mDataSource);
    }

    private void loadPageData(int page, int pageCount, boolean isRefresh) {
        loadPublicPageData(page, pageCount, isRefresh);
    }

    private void loadPublicPageData(final int page, final int pageCount, final boolean isRefresh) {
        // The current user's id is parsed as a long, so a non-numeric id throws
        // NumberFormatException here before any request is sent.
        ClueApi.searchCommodityExchangeRecords(this, Long.parseLong(user.getId()),
                commodityConfigId, page, pageCount, new ResponseCallback<ExchangeRecordsVoResponse>() {
                    @Override
                    public void onSuccess(ExchangeRecordsVoResponse response) {
                        // A response that arrives after the activity has begun finishing is
                        // dropped, so neither the adapter nor a toast is touched.
                        if (isFinishing()) {
                            return;
                        }
                        if (response.isSuccess()) {
                            onDataSuccess(response, isRefresh);
                        } else {
                            toastIfResumed(response.getErrorMessage());
                            onDataError(isRefresh);
                        }
                    }

                    @Override
                    public void onError(ApiException error) {
                        onDataError(isRefresh);
                    }
                });
    }

    /**
     * Tells the adapter which kind of request failed, so a failed pull-to-refresh and a failed
     * page append each end their own loading state.
     */
    private void onDataError(boolean isRefresh) {
        if (isRefresh)
            adapter.refreshFailed();
        else adapter.loadMoreFailed();
    }

    private void onDataSuccess(ExchangeRecordsVoResponse response, boolean isRefresh) {
        // A null module is treated as a failure too, so an empty payload ends the loading state
        // instead of clearing or extending the list.
        if (response.isSuccess() && response.response.getModule() != null) {
            if (isRefresh) {
                adapter.setData(response.response.getModule().rows);
            } else {
                adapter.appendData(response.response.getModule().rows);
            }
        } else {
            onDataError(isRefresh);
        }
    }

    /**
     * Requests page 1 with 10 rows as a refresh, so the response replaces all rows shown.
     */
    private void refresh() {
        loadPageData(1, 10, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_off_record);
        setTitle("商品核销记录");
        // Falls back to 3 when the launching intent carries no commodityConfigId extra.
        commodityConfigId = getIntent().getLongExtra("commodityConfigId", 3);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, so records added while another screen was
        // shown appear without a manual pull.
        refresh();
    }

    public class WriteOffRecordAdapter extends BaseListAdapter<ExchangeRecordsVo> {

        public WriteOffRecordAdapter(Context context, PtrLazyListView ptrLazyListView) {
            super(context, ptrLazyListView);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExchangeRecordsVo data = getItem(position);
            WriteOffRecordViewHolder writeOffRecordViewHolder;
            // A recycled row without a holder tag is inflated again, since its child views were
            // never looked up.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(WriteOffRecordActivity.this).inflate(R.layout.write_off_record_list, null);
                writeOffRecordViewHolder = new WriteOffRecordViewHolder();
                writeOffRecordViewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                writeOffRecordViewHolder.phoneView = (TextView) convertView.findViewById(R.id.phone);
                writeOffRecordViewHolder.dateView = (TextView) convertView.findViewById(R.id.date);
                convertView.setTag(writeOffRecordViewHolder);
            } else {
                writeOffRecordViewHolder = (WriteOffRecordViewHolder) convertView.getTag();
            }
            writeOffRecordViewHolder.nameView.setText(data.nickName);
            writeOffRecordViewHolder.phoneView.setText(data.mobile);
            // Both the date and the time come from exchangeDate and fill the two slots of the
            // record_time_format string.
            writeOffRecordViewHolder.dateView.setText(WriteOffRecordActivity.this.getResources().getString(R.string.record_time_format, DateFormatter.formatDate(data.exchangeDate),
                    DateFormatter.formatTime(data.exchangeDate)));
            return convertView;
        }
    }

    class WriteOffRecordViewHolder {
        private TextView nameView, phoneView, dateView;
    }
}
