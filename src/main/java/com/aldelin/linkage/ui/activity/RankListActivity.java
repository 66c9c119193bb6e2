package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.Rank;
import com.aldelin.linkage.api.response.PointsStatisticsListResponse;

/**
 * The points ranking of the current area.
 */
public class RankListActivity extends PagedListActivity<Rank> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.rank_list);
    }

    @Override
    protected void loadPage(int page, int pageSize, boolean refresh) {
        ClueApi.findPointsStatisticsList(this, App.getInstance().getCurrentArea().departmentNo, page, pageSize,
                this.<PointsStatisticsListResponse>pageCallback(refresh));
    }

    @Override
    protected void bindRow(Rank item, TextView title, TextView message, TextView time) {
        title.setText(getString(R.string.rank_format, item.rankingNo, item.pointsStatistics.nickName));
        message.setText(getString(R.string.score_format, item.pointsStatistics.sumPoints));
        time.setText(null);
    }
}
