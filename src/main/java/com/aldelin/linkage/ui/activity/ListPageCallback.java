package com.aldelin.linkage.ui.activity;

import android.app.Activity;

import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.response.BaseResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;

/**
 * Hands one page of a paged list response to its BaseListAdapter: the page of a refresh replaces
 * the rows, a later page is appended. A failed page shows the error and is marked failed.
 */
public class ListPageCallback<T, R extends BaseResponse<PageEntity<T>>> extends ResponseCallback<R> {

    private final Activity mActivity;
    private final BaseListAdapter<T> mAdapter;
    private final boolean mRefresh;

    /**
     * @param refresh true for the page asked by refresh (page 1), false for a load-more page
     */
    public ListPageCallback(Activity activity, BaseListAdapter<T> adapter, boolean refresh) {
        mActivity = activity;
        mAdapter = adapter;
        mRefresh = refresh;
    }

    @Override
    public void onSuccess(R response) {
        PageEntity<T> page = response.isSuccess() ? response.response.getModule() : null;
        if (page == null) {
            onFailed(response.getErrorMessage());
            return;
        }
        mAdapter.setTotal(page.total);
        if (mRefresh) {
            mAdapter.setData(page.rows);
        } else {
            mAdapter.appendData(page.rows);
        }
    }

    @Override
    public void onError(ApiException e) {
        onFailed(e.getErrorMessage());
    }

    private void onFailed(String message) {
        ToastUtil.show(mActivity, message);
        if (mRefresh) {
            mAdapter.refreshFailed();
        } else {
            mAdapter.loadMoreFailed();
        }
    }
}
