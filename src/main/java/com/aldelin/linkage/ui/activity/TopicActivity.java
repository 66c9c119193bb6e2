package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.response.CasualTalkListResponse;
import com.aldelin.linkage.api.response.ClueListResponse;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

/**
 * The topics of the current area (extra "topic" = true), otherwise its clues. A topic row opens
 * the topic with its comments, a clue row the clue's detail.
 */
public class TopicActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

    private boolean mTopic;
    private InformationListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_prtlazy_listview);
        mTopic = getIntent().getBooleanExtra("topic", false);
        setTitle(mTopic ? R.string.topic : R.string.clue);
        PtrLazyListView listView = (PtrLazyListView) findViewById(R.id.ptr_lazy_list_view);
        mAdapter = new InformationListAdapter(this, listView);
        mAdapter.setOnLoadListener(new BaseListAdapter.OnLoadListener() {
            @Override
            public void onRefresh(int page, int pageSize) {
                loadPage(page, pageSize, true);
            }

            @Override
            public void onLoadMore(int page, int pageSize) {
                loadPage(page, pageSize, false);
            }
        });
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        mAdapter.refresh();
    }

    private void loadPage(int page, int pageSize, boolean refresh) {
        String departmentNo = App.getInstance().getCurrentArea().departmentNo;
        if (mTopic) {
            ClueApi.findCasualTalksForPage(this, user.getId(), departmentNo, null, page, pageSize,
                    new ListPageCallback<InformationVo, CasualTalkListResponse>(this, mAdapter, refresh));
        } else {
            ClueApi.findInformationsForPage(this, user.getId(), departmentNo, null, page, pageSize,
                    new ListPageCallback<InformationVo, ClueListResponse>(this, mAdapter, refresh));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Information information = mAdapter.getItem(position).information;
        if (mTopic) {
            TopicCommentActivity.start(this, null, information.id, false, 0, 0);
        } else {
            ClueDetailActivity.launch(this, null, String.valueOf(information.id), false, false, 0, 0);
        }
    }
}
