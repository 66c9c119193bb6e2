package com.aldelin.mobilelibrary.widget.list;

import android.content.Context;
import android.view.View;

import java.util.List;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * A paged list adapter for a PtrLazyListView. Page numbers start at 1.
 * <p>
 * refresh() and the pull gesture ask the OnLoadListener for page 1; the caller answers with
 * setData (or refreshFailed). Reaching the end of the list asks for the next page while more is
 * expected; the caller answers with appendData (or loadMoreFailed). More is expected while the
 * last page came back full (as many rows as the page size) and, once setTotal gave the number of
 * pages, while the last page is below it.
 */
public abstract class BaseListAdapter<T> extends PagedListAdapter<T> {

    public interface OnLoadListener {
        void onRefresh(int page, int pageSize);

        void onLoadMore(int page, int pageSize);
    }

    private PtrLazyListView ptrLazyListView;
    private OnLoadListener onLoadListener;
    /** The number of pages the server reported, 0 while unknown. */
    private int total;
    private boolean refreshing;
    private boolean loadingMore;

    public BaseListAdapter(Context context, PtrLazyListView ptrLazyListView) {
        super(context, ptrLazyListView.getListView());
        this.ptrLazyListView = ptrLazyListView;
        ptrLazyListView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * The number of pages, as the paged responses give it in "total".
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Loads page 1; its rows replace the list when the caller hands them to setData.
     */
    public void refresh() {
        refreshing = true;
        loadingMore = false;
        loadFailed = false;
        onLoadListener.onRefresh(1, pageSize);
    }

    /**
     * Replaces the rows with page 1.
     */
    public void setData(List<T> data) {
        dataList.clear();
        page = 0;
        refreshing = false;
        addPage(data);
        refreshComplete();
        updateFooter();
        notifyDataSetChanged();
    }

    /**
     * Appends the next page. The answer to a page asked for before a refresh() is dropped.
     */
    public void appendData(List<T> data) {
        if (!loadingMore) {
            return;
        }
        loadingMore = false;
        addPage(data);
        updateFooter();
        notifyDataSetChanged();
    }

    /**
     * A failed refresh keeps the rows shown and stops the pull indicator.
     */
    public void refreshFailed() {
        refreshing = false;
        refreshComplete();
        updateFooter();
    }

    /**
     * A failed page leaves the footer as "failed, tap to retry".
     */
    public void loadMoreFailed() {
        if (!loadingMore) {
            return;
        }
        loadingMore = false;
        loadFailed = true;
        updateFooter();
    }

    /**
     * Once setTotal gave the number of pages, no more is expected past it.
     */
    @Override
    void addPage(List<T> data) {
        super.addPage(data);
        hasMore = hasMore && (total <= 0 || page < total);
    }

    @Override
    void loadNextPage() {
        if (refreshing || loadingMore || loadFailed || !hasMore) {
            return;
        }
        loadingMore = true;
        onLoadListener.onLoadMore(page + 1, pageSize);
    }

    /**
     * The footer leaves "failed" at once, even when no page is asked for now.
     */
    @Override
    void retry() {
        loadFailed = false;
        updateFooter();
        loadNextPage();
    }

    private void refreshComplete() {
        if (ptrLazyListView.isRefreshing()) {
            ptrLazyListView.refreshComplete();
        }
    }
}
