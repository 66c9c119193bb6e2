/*
 * Lists, page by page, the commodities that can be exchanged for points. Each row shows the name,
 * the points needed and the exchange period.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.CommodityConfig;
import com.aldelin.linkage.api.response.GoodsPageResponse;
import com.aldelin.linkage.util.DateFormatter;

/**
 * The points mall: the commodities that can be exchanged for points.
 */
public class ScoreMallListActivity extends PagedListActivity<CommodityConfig> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.score_mall);
    }

    @Override
    protected void loadPage(int page, int pageSize, boolean refresh) {
        // The fixed string "exchange" is sent with every page request alongside the page and its
        // size.
        ClueApi.searchCommodityConfigs(this, "exchange", page, pageSize, this.<GoodsPageResponse>pageCallback(refresh));
    }

    @Override
    protected void bindRow(CommodityConfig item, TextView title, TextView message, TextView time) {
        title.setText(item.commodityName);
        message.setText(getString(R.string.need_points_format, item.needPoint));
        // The time view holds the exchange period, with the begin and end dates set through
        // exchange_time_format. It uses DateFormatter.formatDate rather than format.
        time.setText(getString(R.string.exchange_time_format, DateFormatter.formatDate(item.exchangeBeginTime),
                DateFormatter.formatDate(item.exchangeEndTime)));
    }
}
