package com.aldelin.mobilelibrary.widget.list;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged adapter for a LazyLoadListView, which it binds itself to. Page numbers start at 1.
 * <p>
 * refresh() asks the OnPageLoadListener for page 1, and reaching the end of the list asks for the
 * next page while more is expected; the caller answers each with appendData (or loadMoreFailed).
 * Page 1 replaces the rows, later pages are appended, so the old rows stay on screen until a
 * refresh's rows arrive. More is expected while the last page came back full (as many rows as the
 * page size).
 */
public abstract class LazyLoadListAdapter<T> extends BaseAdapter {

    public interface OnPageLoadListener {
        void onLoadPage(int pageIndex, int pageSize);
    }

    private static final int DEFAULT_PAGE_SIZE = 10;

    private Context context;
    private LazyLoadListView listView;
    private List<T> dataList = new ArrayList<>();
    private OnPageLoadListener onPageLoadListener;
    private int pageSize = DEFAULT_PAGE_SIZE;
    /** The last page shown, 0 after refresh(). */
    private int page;
    /** The page asked for and not answered yet, 0 when none. */
    private int loadingPage;
    private boolean loadFailed;
    private boolean hasMore;

    public LazyLoadListAdapter(Context context, LazyLoadListView listView) {
        this.context = context;
        this.listView = listView;
        listView.setLoadMoreCallback(new LazyLoadListView.LoadMoreCallback() {
            @Override
            public void onReachEnd() {
                loadNextPage();
            }

            @Override
            public void onRetry() {
                loadFailed = false;
                loadNextPage();
            }
        });
        listView.setAdapter(this);
    }

    public Context getContext() {
        return context;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setOnLoadListener(OnPageLoadListener onPageLoadListener) {
        this.onPageLoadListener = onPageLoadListener;
    }

    /**
     * Loads page 1 again.
     */
    public void refresh() {
        loadFailed = false;
        hasMore = true;
        page = 0;
        loadingPage = 0;
        loadNextPage();
    }

    /**
     * Shows the page asked for: page 1 replaces the rows, a later page is appended. An answer
     * that comes when no page is awaited (a second refresh() before the first one was answered)
     * is page 1 again and replaces the rows too.
     */
    public void appendData(List<T> data) {
        if (page == 0 || loadingPage == 0) {
            dataList.clear();
            page = 0;
        }
        if (data != null) {
            dataList.addAll(data);
        }
        page++;
        loadingPage = 0;
        hasMore = data != null && data.size() >= pageSize;
        updateFooter();
        notifyDataSetChanged();
    }

    /**
     * The page stays to be loaded again: the footer reads "failed, tap to retry".
     */
    public void loadMoreFailed() {
        loadingPage = 0;
        loadFailed = true;
        updateFooter();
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

    private void loadNextPage() {
        if (loadingPage != 0 || loadFailed || !hasMore) {
            return;
        }
        loadingPage = page + 1;
        updateFooter();
        onPageLoadListener.onLoadPage(loadingPage, pageSize);
    }

    private void updateFooter() {
        if (loadFailed) {
            listView.setFooterState(LazyLoadListView.FOOTER_FAILED);
        } else if (loadingPage != 0 || hasMore) {
            listView.setFooterState(LazyLoadListView.FOOTER_LOADING);
        } else {
            listView.setFooterState(LazyLoadListView.FOOTER_HIDDEN);
        }
    }
}
