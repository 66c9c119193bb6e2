package com.aldelin.mobilelibrary.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Pull-to-refresh (ultra-ptr classic header) around a LazyLoadListView, which loads more at its
 * end. It builds its list itself, so a layout declares it without children. The paging is driven
 * by the BaseListAdapter constructed with it.
 */
public class PtrLazyListView extends PtrClassicFrameLayout {

    private LazyLoadListView listView;

    public PtrLazyListView(Context context) {
        super(context);
        init();
    }

    public PtrLazyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PtrLazyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        listView = new LazyLoadListView(getContext());
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContent = listView;
    }

    LazyLoadListView getListView() {
        return listView;
    }

    public void setAdapter(BaseListAdapter<?> adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * Positions are those of the inner ListView, so headers added with addHeader count.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void addHeader(View header) {
        listView.addHeaderView(header);
    }
}
