package com.aldelin.mobilelibrary.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.linkage.R;

/**
 * A ListView that loads more rows at its end. A footer row says "loading" while there is more to
 * load and "failed, tap to retry" after a failed page; it is hidden when nothing more is expected.
 * The adapter bound to it (LazyLoadListAdapter, or BaseListAdapter through PtrLazyListView) keeps
 * the paging state and is told when the last row comes into view.
 */
public class LazyLoadListView extends ListView implements AbsListView.OnScrollListener {

    static final int FOOTER_HIDDEN = 0;
    static final int FOOTER_LOADING = 1;
    static final int FOOTER_FAILED = 2;

    /**
     * Implemented by the adapters of this package.
     */
    interface LoadMoreCallback {
        /** The last row (the footer) is on screen. */
        void onReachEnd();

        /** The "failed, tap to retry" footer was tapped. */
        void onRetry();
    }

    private TextView footerText;
    private int footerState;
    private LoadMoreCallback loadMoreCallback;

    public LazyLoadListView(Context context) {
        super(context);
        init();
    }

    public LazyLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LazyLoadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.lists_load_more_footer, this, false);
        footerText = (TextView) footer.findViewById(R.id.lists_footer_text);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footerState == FOOTER_FAILED && loadMoreCallback != null) {
                    loadMoreCallback.onRetry();
                }
            }
        });
        // Not selectable, so a tap on the footer never reaches the caller's OnItemClickListener
        // with a position past the rows.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
        setFooterState(FOOTER_HIDDEN);
    }

    void setLoadMoreCallback(LoadMoreCallback callback) {
        loadMoreCallback = callback;
    }

    void setFooterState(int state) {
        footerState = state;
        if (state == FOOTER_LOADING) {
            footerText.setText(R.string.lists_loading_more);
            footerText.setVisibility(View.VISIBLE);
        } else if (state == FOOTER_FAILED) {
            footerText.setText(R.string.lists_load_more_failed);
            footerText.setVisibility(View.VISIBLE);
        } else {
            footerText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Also runs after each layout, so a first page shorter than the screen asks for the next one.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loadMoreCallback != null && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadMoreCallback.onReachEnd();
        }
    }
}
