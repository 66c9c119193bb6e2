package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

/**
 * Rows of item_notice_list without the image: a title and below it a line, both taken from the
 * item by the subclass.
 */
public abstract class TitleMessageAdapter<T> extends BaseListAdapter<T> {

    public TitleMessageAdapter(Context context, PtrLazyListView listView) {
        super(context, listView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_notice_list, parent, false);
            convertView.findViewById(R.id.image).setVisibility(View.GONE);
        }
        T item = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(title(item));
        ((TextView) convertView.findViewById(R.id.msg)).setText(msg(item));
        return convertView;
    }

    protected abstract CharSequence title(T item);

    /** The line below the title. */
    protected abstract CharSequence msg(T item);
}
