/*
 * Shows the points ranking of the current area page by page; each row gives the rank, the nickname
 * and the points. Separately, onCreate asks once for the user's own points and rank in that area.
 * It posts them on the default EventBus as a ScoreRankEvent.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.Rank;
import com.aldelin.linkage.api.response.PointsStatisticsListResponse;
import com.aldelin.linkage.api.response.PointsStatisticsSummaryResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.event.ScoreRankEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The points ranking of the current area.
 */
public class RankListActivity extends PagedListActivity<Rank> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.rank_list);
        // The user's own rank in this area is handed on to the mine tab's header.
        final String departmentNo = App.getInstance().getCurrentArea().departmentNo;
        // departmentNo is captured as a final local, so the event names the area that was asked,
        // even if the current area changes before the answer arrives.
        ClueApi.getPointsStatisticsByUserId(this, departmentNo, new ResponseCallback<PointsStatisticsSummaryResponse>() {
            @Override
            public void onSuccess(PointsStatisticsSummaryResponse response) {
                // Only a successful answer with a module posts an event; a failed answer or an
                // empty module posts nothing.
                if (response.isSuccess() && response.response.getModule() != null) {
                    ScoreRankEvent event = new ScoreRankEvent();
                    event.departmentNo = departmentNo;
                    // For example, a module with sumPoints 120 and rankingNo 3 gives an event with
                    // score 120 and rank 3 for the captured departmentNo.
                    event.score = response.response.getModule().pointsStatistics.sumPoints;
                    event.rank = response.response.getModule().rankingNo;
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    @Override
    protected void loadPage(int page, int pageSize, boolean refresh) {
        // The area is read again on each page request, so paging follows the area current at that
        // moment.
        ClueApi.findPointsStatisticsList(this, App.getInstance().getCurrentArea().departmentNo, page, pageSize,
                this.<PointsStatisticsListResponse>pageCallback(refresh));
    }

    @Override
    protected void bindRow(Rank item, TextView title, TextView message, TextView time) {
        title.setText(getString(R.string.rank_format, item.rankingNo, item.pointsStatistics.nickName));
        message.setText(getString(R.string.score_format, item.pointsStatistics.sumPoints));
        // The time view is cleared because the default row adapter reuses convertView, and a
        // reused row would otherwise keep text a previous bind set.
        time.setText(null);
    }
}
