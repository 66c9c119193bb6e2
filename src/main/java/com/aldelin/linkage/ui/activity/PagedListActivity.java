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
 * A screen of the mine tab that shows one paged list from the server: the subclass asks for a
 * page and binds a row (title, message and time). It needs a logged-in user.
 */
public abstract class PagedListActivity<T> extends ActionBarActivity {

    protected BaseListAdapter<T> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        needSession();
        PtrLazyListView listView = (PtrLazyListView) findViewById(R.id.ptr_lazy_list_view);
        adapter = new RowAdapter(listView);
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
        return R.layout.activity_paged_list;
    }

    /** Asks the server for a page and hands the answer to pageCallback(refresh). */
    protected abstract void loadPage(int page, int pageSize, boolean refresh);

    protected abstract void bindRow(T item, TextView title, TextView message, TextView time);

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
