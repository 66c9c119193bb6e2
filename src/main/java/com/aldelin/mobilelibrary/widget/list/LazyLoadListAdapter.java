package com.aldelin.mobilelibrary.widget.list;

import android.content.Context;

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
public abstract class LazyLoadListAdapter<T> extends PagedListAdapter<T> {

    public interface OnPageLoadListener {
        void onLoadPage(int pageIndex, int pageSize);
    }

    private OnPageLoadListener onPageLoadListener;
    /** The page asked for and not answered yet, 0 when none; only asked for while hasMore. */
    private int loadingPage;

    public LazyLoadListAdapter(Context context, LazyLoadListView listView) {
        super(context, listView);
        listView.setAdapter(this);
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
        loadingPage = 0;
        addPage(data);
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

    @Override
    void loadNextPage() {
        if (loadingPage != 0 || loadFailed || !hasMore) {
            return;
        }
        loadingPage = page + 1;
        updateFooter();
        onPageLoadListener.onLoadPage(loadingPage, pageSize);
    }
}
