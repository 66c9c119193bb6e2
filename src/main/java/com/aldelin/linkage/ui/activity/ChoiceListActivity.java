package com.aldelin.linkage.ui.activity;

import android.content.Context;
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
public class ChoiceListActivity extends PagedListActivity<WeeklySelection> {

    @Override
    protected boolean sessionRequired() {
        return false;
    }

    @Override
    protected void beforeList() {
        setTitle(R.string.weekly_choice);
    }

    @Override
    protected BaseListAdapter<WeeklySelection> createAdapter(PtrLazyListView listView) {
        return new ChoiceAdapter(this, listView);
    }

    @Override
    protected void loadPage(int page, int pageSize, boolean refresh) {
        ClueApi.findWeeklySelectionList(this, App.getInstance().getCurrentArea().departmentNo, page, pageSize,
                this.<ChoiceListResponse>pageCallback(refresh));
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
