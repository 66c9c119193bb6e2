/*
 * Lists commodity configs with status "accept" for write-off, in a pull-to-refresh lazy list whose
 * header holds a search box, a search button, a clear icon and a scan button. Rows come from two
 * requests: a plain paged listing, or a keyword search when mKeywords is set. loadPageData() picks
 * between them for the adapter's refresh and load-more callbacks. Every onResume does a plain
 * refresh, which clears any search. Tapping a row opens WriteOffRecordActivity with that config's
 * id.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.CommodityConfig;
import com.aldelin.linkage.api.response.GoodsPageResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.util.DateFormatter;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.util.StringUtil;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 核销商品列表
 */

public class WriteOffActivity extends ActionBarActivity {

    private EditText etUserName;
    private PtrLazyListView ptrLazyListView;
    private Button btSearch;
    private ImageView ivClose;

    /**
     * Empty list handed to the adapter at start, so the list is blank until the first page
     * arrives.
     */
    private List<CommodityConfig> mDataSource = new ArrayList<>();
    private BaseListAdapter<CommodityConfig> adapter;
    private ImageView scanGoods;
    /**
     * Request code sent with the scanner intent.
     */
    private static final int REQUEST_CODE_SCAN = 0;
    private String mDepartmentNo;
    /**
     * The keywords of the search on screen, which its later pages are asked with; null after a
     * plain refresh.
     */
    private String mKeywords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_off);
        setTitle(R.string.write_off);
        initView();
    }

    private void initView() {

        // The header is inflated without a parent and added to the list, so its controls are found
        // through this view rather than the activity.
        View view = getLayoutInflater().inflate(R.layout.write_off_header, null);
        ptrLazyListView = (PtrLazyListView) findViewById(R.id.ptr_lazy_list_view);
        ptrLazyListView.addHeader(view);
        etUserName = (EditText) view.findViewById(R.id.etUserName);
        // The watcher enables the search button and shows the clear icon only while the box has
        // text.
        etUserName.addTextChangedListener(new SearchTextWatcher());
        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        btSearch = (Button) view.findViewById(R.id.btSearch);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the box only resets the header controls; mKeywords keeps the last
                // search, so load-more still filters until the next refresh.
                etUserName.setText("");
                btSearch.setFocusable(false);
                btSearch.setEnabled(false);
                btSearch.setTextColor(getResources().getColor(R.color.up));
                ivClose.setVisibility(View.GONE);
            }
        });

        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String keywords = etUserName.getText().toString().trim();
                // A search always fetches page 1 with size 10 as a refresh, replacing the list.
                // Later pages requested by the adapter go through loadPageData, which sends the
                // same keywords until the next plain refresh.
                mKeywords = keywords;
                // Search requests always use the hard-coded page 1 and size 10, which match the
                // adapter's page size set below.
                loadData(1, 10, true, keywords);
            }
        });


        scanGoods = (ImageView) view.findViewById(R.id.scan);
        scanGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WriteOffActivity.this, CaptureActivity.class);
                // Opens the scanner with REQUEST_CODE_SCAN.
                startActivityForResult(intent, REQUEST_CODE_SCAN);

            }
        });

        adapter = new CommodityAdapter(this, ptrLazyListView);
        // Page size 10, the same size that refresh() and the search button send.
        adapter.setPageSize(10);
        adapter.setOnLoadListener(new BaseListAdapter.OnLoadListener() {
            @Override
            public void onRefresh(int page, int pageSize) {
                // Both adapter callbacks go through loadPageData(), which decides between the
                // plain listing and the keyword search.
                loadPageData(page, pageSize, true);
            }

            @Override
            public void onLoadMore(int page, int pageSize) {
                loadPageData(page, pageSize, false);
            }
        });
        ptrLazyListView.setAdapter(adapter);
        adapter.setData(mDataSource);

        ptrLazyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WriteOffActivity.this, WriteOffRecordActivity.class);
                // position 0 is the header view
                intent.putExtra("commodityConfigId", adapter.getDataList().get(position - 1).id);
                startActivity(intent);
            }
        });
    }


    /**
     * 搜索商品
     */
    private void loadData(int page, int pageSize, final boolean isRefresh, String keywords) {
        // The keyword search also filters on status "accept", like the plain listing.
        ClueApi.searchCommodityConfigByCondition(WriteOffActivity.this, "accept", keywords, page, pageSize, new ResponseCallback<GoodsPageResponse>() {
            @Override
            public void onSuccess(GoodsPageResponse response) {
                // Answers that arrive while the screen is finishing are dropped; the adapter is
                // not told of success or failure.
                if (!isFinishing()) {
                    if (response.isSuccess()) {
                        onDataSuccess(response, isRefresh);
                    } else {
                        ToastUtil.show(WriteOffActivity.this, response.getErrorMessage());
                        onDataError(isRefresh);
                    }
                }
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                ToastUtil.show(WriteOffActivity.this, e.getErrorMessage());
                onDataError(isRefresh);
            }
        });
    }


    /**
     * A refresh clears mKeywords, so pull-to-refresh and onResume always go back to the plain
     * listing, while load-more keeps the current mode. For example, after searching "tea",
     * scrolling asks for page 2 with "tea", but pulling down asks for page 1 with no keywords.
     */
    private void loadPageData(int page, int pageSize, final boolean isRefresh) {
        if (isRefresh) {
            mKeywords = null;
        }
        if (mKeywords == null) {
            loadPublicPageData(page, pageSize, isRefresh);
        } else {
            loadData(page, pageSize, isRefresh, mKeywords);
        }
    }

    /**
     * Plain listing of status "accept" configs, paged like the search but without keywords.
     */
    private void loadPublicPageData(int page, int pageSize, final boolean isRefresh) {
        String status = "accept";
        String departmentCode = mDepartmentNo;
        ClueApi.searchCommodityConfigs(this, status, page, pageSize, new ResponseCallback<GoodsPageResponse>() {
            @Override
            public void onSuccess(GoodsPageResponse response) {
                if (!isFinishing()) {
                    if (response.isSuccess()) {
                        onDataSuccess(response, isRefresh);
                    } else {
                        ToastUtil.show(WriteOffActivity.this, response.getErrorMessage());
                        onDataError(isRefresh);
                    }
                }
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                ToastUtil.show(WriteOffActivity.this, e.getErrorMessage());
                onDataError(isRefresh);
            }
        });
    }

    /**
     * Tells the adapter which request failed, a first page or a later one, so it can put the
     * matching list state back.
     */
    private void onDataError(boolean isRefresh) {
        if (isRefresh) {
            adapter.refreshFailed();
        } else {
            adapter.loadMoreFailed();
        }
    }

    /**
     * A refresh replaces the rows and a load-more appends them; an answer without a page counts as failed.
     */
    private void onDataSuccess(GoodsPageResponse response, boolean isRefresh) {
        // A successful answer with a null module is treated as a failure, so the adapter still
        // leaves its loading state.
        if (response.isSuccess() && response.response.getModule() != null) {
            if (isRefresh) {
                // A refresh replaces every row, while a load-more adds the page's rows after the
                // current ones.
                adapter.setData(response.response.getModule().rows);
            } else {
                adapter.appendData(response.response.getModule().rows);
            }
        } else {
            onDataError(isRefresh);
        }
    }

    /**
     * Loads page 1 with size 10 as a refresh, which also clears mKeywords in loadPageData().
     */
    private void refresh() {
        loadPageData(1, 10, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first start and returns from the record or scan
        // screens, so a search on screen is replaced by the plain listing.
        refresh();
    }


    public class CommodityAdapter extends BaseListAdapter<CommodityConfig> {

        public CommodityAdapter(Context context, PtrLazyListView ptrLazyListView) {
            super(context, ptrLazyListView);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommodityConfig config = getItem(position);
            ItemViewHolder itemViewHolder;
            // A row is inflated anew when there is no recycled view or the recycled view carries
            // no holder tag.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(WriteOffActivity.this).inflate(R.layout.write_off_list, null);
                itemViewHolder = new ItemViewHolder();
                itemViewHolder.nameView = (TextView) convertView.findViewById(R.id.record_name);
                itemViewHolder.pointsView = (TextView) convertView.findViewById(R.id.record_points);
                itemViewHolder.timeView = (TextView) convertView.findViewById(R.id.record_time);
                itemViewHolder.imageView = (RemoteImageView) convertView.findViewById(R.id.record_image);
                convertView.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            }
            // Only a null URL shows the placeholder; any other string, empty or not, is handed to
            // the remote image view.
            if (config.commodityThumbnailImgUrl != null) {
                itemViewHolder.imageView.setImageUri(config.commodityThumbnailImgUrl);
            } else {
                itemViewHolder.imageView.setImageResource(R.drawable.default_image_loading);
            }
            itemViewHolder.nameView.setText(config.commodityName);
            // Points label, for example needPoint 50 gives "需要50积分".
            itemViewHolder.pointsView.setText("需要" + config.needPoint + "积分");
            // Both exchange times are read with longValue(), formatted by DateFormatter and joined
            // with "至".
            itemViewHolder.timeView.setText(DateFormatter.formatDate(config.exchangeBeginTime.longValue()) + "至" + DateFormatter.formatDate(config.exchangeEndTime.longValue()));
            return convertView;
        }
    }

    /**
     * Caches a row's four views in its tag so recycled rows skip findViewById.
     */
    class ItemViewHolder {
        RemoteImageView imageView;
        TextView nameView;
        TextView timeView;
        TextView pointsView;
    }

    /**
     * Enables the search button, uses the "down" colour and shows the clear icon while the box is
     * non-empty; when empty, it disables the button and uses the "up" colour.
     */
    class SearchTextWatcher implements TextWatcher {

        private CharSequence lastText;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            lastText = charSequence;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!StringUtil.isEmpty(editable.toString())) {
                btSearch.setEnabled(true);
                btSearch.setTextColor(getResources().getColor(R.color.down));
                ivClose.setVisibility(View.VISIBLE);
            } else {
                btSearch.setEnabled(false);
                btSearch.setTextColor(getResources().getColor(R.color.up));
                ivClose.setVisibility(View.GONE);
            }
        }
    }
}
