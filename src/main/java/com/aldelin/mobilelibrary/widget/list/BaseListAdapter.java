package com.aldelin.mobilelibrary.widget.list;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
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
public abstract class BaseListAdapter<T> extends BaseAdapter {

    public interface OnLoadListener {
        void onRefresh(int page, int pageSize);

        void onLoadMore(int page, int pageSize);
    }

    private static final int DEFAULT_PAGE_SIZE = 10;

    protected List<T> dataList = new ArrayList<>();

    private Context context;
    private PtrLazyListView ptrLazyListView;
    private OnLoadListener onLoadListener;
    private int pageSize = DEFAULT_PAGE_SIZE;
    /** The last page shown. */
    private int page;
    /** The number of pages the server reported, 0 while unknown. */
    private int total;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadMoreFailed;
    private boolean hasMore;

    public BaseListAdapter(Context context, PtrLazyListView ptrLazyListView) {
        this.context = context;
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
        ptrLazyListView.getListView().setLoadMoreCallback(new LazyLoadListView.LoadMoreCallback() {
            @Override
            public void onReachEnd() {
                loadMore();
            }

            @Override
            public void onRetry() {
                loadMoreFailed = false;
                updateFooter();
                loadMore();
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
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
        loadMoreFailed = false;
        onLoadListener.onRefresh(1, pageSize);
    }

    /**
     * Replaces the rows with page 1.
     */
    public void setData(List<T> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        page = 1;
        refreshing = false;
        hasMore = isFullPage(data);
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
        if (data != null) {
            dataList.addAll(data);
        }
        page++;
        loadingMore = false;
        hasMore = isFullPage(data);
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
        loadMoreFailed = true;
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

    private boolean isFullPage(List<T> data) {
        return data != null && data.size() >= pageSize && (total <= 0 || page < total);
    }

    private void loadMore() {
        if (refreshing || loadingMore || loadMoreFailed || !hasMore) {
            return;
        }
        loadingMore = true;
        onLoadListener.onLoadMore(page + 1, pageSize);
    }

    private void refreshComplete() {
        if (ptrLazyListView.isRefreshing()) {
            ptrLazyListView.refreshComplete();
        }
    }

    private void updateFooter() {
        if (loadMoreFailed) {
            ptrLazyListView.getListView().setFooterState(LazyLoadListView.FOOTER_FAILED);
        } else if (hasMore) {
            ptrLazyListView.getListView().setFooterState(LazyLoadListView.FOOTER_LOADING);
        } else {
            ptrLazyListView.getListView().setFooterState(LazyLoadListView.FOOTER_HIDDEN);
        }
    }
}
