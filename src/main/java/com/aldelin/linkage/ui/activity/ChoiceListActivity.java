/*
 * Lists the weekly selections of the user's current area page by page, showing each one's title
 * and description. Paging and the list itself come from PagedListActivity. This class supplies the
 * title, an adapter, the page request and a session rule.
 */
package com.aldelin.linkage.ui.activity;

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
        // Returns false, so this list asks for no logged-in session.
        return false;
    }

    @Override
    protected void beforeList() {
        setTitle(R.string.weekly_choice);
    }

    @Override
    protected BaseListAdapter<WeeklySelection> createAdapter(PtrLazyListView listView) {
        return new TitleMessageAdapter<WeeklySelection>(this, listView) {
            @Override
            protected CharSequence title(WeeklySelection selection) {
                return selection.getTitle();
            }

            @Override
            protected CharSequence msg(WeeklySelection selection) {
                return selection.getDescription();
            }
        };
    }

    @Override
    protected void loadPage(int page, int pageSize, boolean refresh) {
        // The current area is read again on every page request, so a request made after an area
        // change uses the new area's department number. The refresh flag is handed to pageCallback
        // together with the response.
        ClueApi.findWeeklySelectionList(this, App.getInstance().getCurrentArea().departmentNo, page, pageSize,
                this.<ChoiceListResponse>pageCallback(refresh));
    }
}
