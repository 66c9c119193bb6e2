package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.response.BaseResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

/**
 * A screen that shows one paged list from the server: the subclass asks for a page and binds a
 * row (title, message and time), or gives the list its own adapter. The mine tab's screens need a
 * logged-in user; a screen that does not says so with sessionRequired.
 */
public abstract class PagedListActivity<T> extends ActionBarActivity {

    protected BaseListAdapter<T> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (sessionRequired()) {
            needSession();
        }
        beforeList();
        PtrLazyListView listView = (PtrLazyListView) findViewById(R.id.ptr_lazy_list_view);
        adapter = createAdapter(listView);
        adapter.setOnLoadListener(new BaseListAdapter.OnLoadListener() {
            @Override
            public void onRefresh(int page, int pageSize) {
                loadPage(page, pageSize, true);
            }

            @Override
            public void onLoadMore(int page, int pageSize) {
                loadPage(page, pageSize, false);
            }
        });
        listView.setAdapter(adapter);
        adapter.refresh();
    }

    /** The screen's layout; it holds the list as R.id.ptr_lazy_list_view. */
    protected int getLayoutId() {
        return R.layout.simple_prtlazy_listview;
    }

    /** Whether the screen needs a logged-in user (see needSession). */
    protected boolean sessionRequired() {
        return true;
    }

    /**
     * Called once the layout is set, before the list is set up and asks for its first page: a
     * screen may give its title and read its extras here.
     */
    protected void beforeList() {
    }

    /**
     * The list's adapter; by default rows of item_paged_row bound by bindRow. A screen may also set
     * up the list here (a header, a row click).
     */
    protected BaseListAdapter<T> createAdapter(PtrLazyListView listView) {
        return new RowAdapter(listView);
    }

    /** Asks the server for a page and hands the answer to pageCallback(refresh). */
    protected abstract void loadPage(int page, int pageSize, boolean refresh);

    /** Binds a row of the default adapter; a screen with its own adapter needs none. */
    protected void bindRow(T item, TextView title, TextView message, TextView time) {
    }

    /** Puts a page into the list (see ListPageCallback). */
    protected <R extends BaseResponse<PageEntity<T>>> ResponseCallback<R> pageCallback(boolean refresh) {
        return new ListPageCallback<T, R>(this, adapter, refresh);
    }

    private class RowAdapter extends BaseListAdapter<T> {

        RowAdapter(PtrLazyListView listView) {
            super(PagedListActivity.this, listView);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PagedListActivity.this).inflate(R.layout.item_paged_row, parent, false);
            }
            bindRow(getItem(position), (TextView) convertView.findViewById(R.id.title),
                    (TextView) convertView.findViewById(R.id.msg), (TextView) convertView.findViewById(R.id.time));
            return convertView;
        }
    }
}
