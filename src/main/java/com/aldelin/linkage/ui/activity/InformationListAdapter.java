package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.util.DateFormatter;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

/**
 * Rows of clues, topics or notices (item_notice_list): the title, or the text when there is no
 * title, and below it the publisher and the publish date.
 */
public class InformationListAdapter extends BaseListAdapter<InformationVo> {

    public InformationListAdapter(Context context, PtrLazyListView listView) {
        super(context, listView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_notice_list, parent, false);
            convertView.findViewById(R.id.image).setVisibility(View.GONE);
        }
        Information information = getItem(position).information;
        ((TextView) convertView.findViewById(R.id.title)).setText(TextUtils.isEmpty(information.title)
                ? information.contentText : information.title);
        String date = DateFormatter.format(information.publishDate);
        ((TextView) convertView.findViewById(R.id.msg)).setText(TextUtils.isEmpty(information.nickName)
                ? date : information.nickName + "  " + date);
        return convertView;
    }
}
