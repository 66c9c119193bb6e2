/*
 * Lists, page by page, the clues the user follows. Each row shows the followed clue's text, a
 * state line and the clue's publish date.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.response.ClueListResponse;
import com.aldelin.linkage.util.DateFormatter;

/**
 * The clues the user follows.
 */
public class MyConcernActivity extends PagedListActivity<InformationVo> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_concern);
    }

    @Override
    protected void loadPage(int page, int pageSize, boolean refresh) {
        // Only the page and its size are sent; the callback from pageCallback(refresh) fills the
        // adapter.
        ClueApi.findConcernsByUserIdForPage(this, page, pageSize, this.<ClueListResponse>pageCallback(refresh));
    }

    @Override
    protected void bindRow(InformationVo item, TextView title, TextView message, TextView time) {
        Information information = item.information;
        title.setText(information.contentText);
        // Information.getStateStringRes picks the state text from both the state and the reSubmit
        // flag, so the row depends on both.
        message.setText(Information.getStateStringRes(information.state, information.reSubmit));
        time.setText(DateFormatter.format(information.publishDate));
    }
}
