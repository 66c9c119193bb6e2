/*
 * Lists the notices of the area currently chosen in App, also for users who are not logged in.
 * Rows come from InformationListAdapter instead of the default row adapter. A tap opens
 * NoticeDetailActivity with the notice's info type and id.
 */
package com.aldelin.linkage.ui.activity;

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
public class NoticeListActivity extends PagedListActivity<InformationVo> implements AdapterView.OnItemClickListener {

    @Override
    protected boolean sessionRequired() {
        // Returning false makes PagedListActivity.onCreate skip needSession for this list.
        return false;
    }

    @Override
    protected void beforeList() {
        setTitle(R.string.notice_list);
    }

    @Override
    protected BaseListAdapter<InformationVo> createAdapter(PtrLazyListView listView) {
        // The click listener is set here because createAdapter runs inside onCreate, before the
        // list gets its adapter and first page.
        listView.setOnItemClickListener(this);
        return new InformationListAdapter(this, listView);
    }

    @Override
    protected void loadPage(int page, int pageSize, boolean refresh) {
        // The area's departmentNo is read again on every page request, so a refresh after the area
        // changes asks for the new area.
        ClueApi.findNoticesForPage(this, Information.INFOTYPE_NOTICE, App.getInstance().getCurrentArea().departmentNo,
                page, pageSize, this.<ClueListResponse>pageCallback(refresh));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item at the tapped position carries the notice whose type and id open the detail
        // screen.
        Information notice = adapter.getItem(position).information;
        NoticeDetailActivity.launch(this, notice.infoType, notice.id);
    }
}
