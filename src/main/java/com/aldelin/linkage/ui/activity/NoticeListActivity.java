package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.response.ClueListResponse;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

/**
 * The notices of the current area; a row opens the notice.
 */
public class NoticeListActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

    private InformationListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_prtlazy_listview);
        setTitle(R.string.notice_list);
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
        ClueApi.findNoticesForPage(this, Information.INFOTYPE_NOTICE, App.getInstance().getCurrentArea().departmentNo,
                page, pageSize, new ListPageCallback<InformationVo, ClueListResponse>(this, mAdapter, refresh));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Information notice = mAdapter.getItem(position).information;
        NoticeDetailActivity.launch(this, notice.infoType, notice.id);
    }
}
