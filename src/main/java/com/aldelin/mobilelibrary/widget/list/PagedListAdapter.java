package com.aldelin.mobilelibrary.widget.list;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The paging state BaseListAdapter and LazyLoadListAdapter share: the rows, the page size, the
 * last page shown, whether more is expected, whether the last page failed, and the footer of the
 * LazyLoadListView that asks for the next page at its end.
 */
abstract class PagedListAdapter<T> extends BaseAdapter {

    private static final int DEFAULT_PAGE_SIZE = 10;

    protected List<T> dataList = new ArrayList<>();

    private Context context;
    private LazyLoadListView listView;
    int pageSize = DEFAULT_PAGE_SIZE;
    /** The last page shown. */
    int page;
    boolean loadFailed;
    boolean hasMore;

    PagedListAdapter(Context context, LazyLoadListView listView) {
        this.context = context;
        this.listView = listView;
        listView.setLoadMoreCallback(new LazyLoadListView.LoadMoreCallback() {
            @Override
            public void onReachEnd() {
                loadNextPage();
            }

            @Override
            public void onRetry() {
                retry();
            }
        });
    }

    /**
     * Asks for the page after the last one shown, unless none is expected or this adapter's
     * rules say not now.
     */
    abstract void loadNextPage();

    /**
     * The "failed, tap to retry" footer was tapped.
     */
    void retry() {
        loadFailed = false;
        loadNextPage();
    }

    public Context getContext() {
        return context;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<T> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Adds a page's rows after those shown; more is expected while a page comes back full (as
     * many rows as the page size).
     */
    void addPage(List<T> data) {
        if (data != null) {
            dataList.addAll(data);
        }
        page++;
        hasMore = data != null && data.size() >= pageSize;
    }

    void updateFooter() {
        if (loadFailed) {
            listView.setFooterState(LazyLoadListView.FOOTER_FAILED);
        } else if (hasMore) {
            listView.setFooterState(LazyLoadListView.FOOTER_LOADING);
        } else {
            listView.setFooterState(LazyLoadListView.FOOTER_HIDDEN);
        }
    }
}
