/*
 * Lists, page by page, the comments the logged-in user wrote on clues. PagedListActivity calls
 * loadPage for every refresh or load-more, and its default row adapter hands each CommentVo to
 * bindRow.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.CommentVo;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.response.CommentPageResponse;
import com.aldelin.linkage.util.DateFormatter;

/**
 * The comments the user wrote on clues.
 */
public class MyCommentActivity extends PagedListActivity<CommentVo> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_comment);
    }

    @Override
    protected void loadPage(int page, int pageSize, boolean refresh) {
        // The clue info type limits the query to comments on clues. The refresh flag only passes
        // through to pageCallback, which puts the answer into the list's adapter.
        ClueApi.findMyCommentsByInfoIdForPage(this, Information.INFOTYPE_CLUE, page, pageSize,
                this.<CommentPageResponse>pageCallback(refresh));
    }

    @Override
    protected void bindRow(CommentVo item, TextView title, TextView message, TextView time) {
        // Each row shows the comment's text as its title, the commented content below it and the
        // comment's creation time.
        title.setText(item.contentText);
        message.setText(item.infoContent);
        time.setText(DateFormatter.format(item.createDate));
    }
}
