package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.text.TextUtils;

import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.util.DateFormatter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

/**
 * Rows of clues, topics or notices (item_notice_list): the title, or the text when there is no
 * title, and below it the publisher and the publish date.
 */
public class InformationListAdapter extends TitleMessageAdapter<InformationVo> {

    public InformationListAdapter(Context context, PtrLazyListView listView) {
        super(context, listView);
    }

    @Override
    protected CharSequence title(InformationVo item) {
        Information information = item.information;
        return TextUtils.isEmpty(information.title) ? information.contentText : information.title;
    }

    @Override
    protected CharSequence msg(InformationVo item) {
        Information information = item.information;
        String date = DateFormatter.format(information.publishDate);
        return TextUtils.isEmpty(information.nickName) ? date : information.nickName + "  " + date;
    }
}
