package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.WeeklySelection;
import com.aldelin.linkage.api.response.ChoiceListResponse;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

/**
 * The weekly selections (choice) of the current area: title and description of each.
 */
public class ChoiceListActivity extends ActionBarActivity {

    private ChoiceAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_prtlazy_listview);
        setTitle(R.string.weekly_choice);
        PtrLazyListView listView = (PtrLazyListView) findViewById(R.id.ptr_lazy_list_view);
        mAdapter = new ChoiceAdapter(this, listView);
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
        mAdapter.refresh();
    }

    private void loadPage(int page, int pageSize, boolean refresh) {
        ClueApi.findWeeklySelectionList(this, App.getInstance().getCurrentArea().departmentNo, page, pageSize,
                new ListPageCallback<WeeklySelection, ChoiceListResponse>(this, mAdapter, refresh));
    }

    private static class ChoiceAdapter extends BaseListAdapter<WeeklySelection> {

        ChoiceAdapter(Context context, PtrLazyListView listView) {
            super(context, listView);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_notice_list, parent, false);
                convertView.findViewById(R.id.image).setVisibility(View.GONE);
            }
            WeeklySelection selection = getItem(position);
            ((TextView) convertView.findViewById(R.id.title)).setText(selection.getTitle());
            ((TextView) convertView.findViewById(R.id.msg)).setText(selection.getDescription());
            return convertView;
        }
    }
}
