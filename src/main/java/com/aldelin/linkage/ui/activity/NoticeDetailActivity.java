/*
 * Shows one notice whose id arrives in the "id" extra. onCreate sets the shared text-detail layout
 * and asks the server for the notice. When the module arrives, DetailViews fills in the title,
 * publish date and text.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.response.NoticeDetailResponse;

/**
 * One notice: its title, date and text.
 */
public class NoticeDetailActivity extends ActionBarActivity {

    /**
     * @param type the notice's info type (1 notice, 4 peace notice), kept in the extra "type"
     */
    public static void launch(Context context, int type, long id) {
        context.startActivity(new Intent(context, NoticeDetailActivity.class).putExtra("type", type)
                .putExtra("id", id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_text);
        setTitle(R.string.notice_detail);
        // A missing extra gives id 0, which is still sent in the request.
        ClueApi.getNoticesById(this, getIntent().getLongExtra("id", 0), new ModuleCallback<NoticeDetailResponse, InformationVo>() {
            @Override
            protected void onModule(InformationVo module) {
                // The answer wraps the notice in an InformationVo, and its information carries the
                // title, publish date and text shown.
                Information notice = module.information;
                DetailViews.show(findViewById(R.id.detail_layout), notice.title, notice.publishDate,
                        notice.contentText);
            }
        });
    }
}
