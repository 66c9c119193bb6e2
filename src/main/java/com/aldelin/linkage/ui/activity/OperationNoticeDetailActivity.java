/*
 * Shows one operation notice by the id in the "id" extra. onCreate sets the shared text-detail
 * layout and the title, then loads the notice from the server. When the answer arrives,
 * DetailViews fills in the title, publish date and text.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.response.OperationNoticeDetailResponse;

/**
 * One operation notice (opened from a banner or a recommendation): its title, date and text.
 */
public class OperationNoticeDetailActivity extends ActionBarActivity {

    public static void launch(Context context, long id) {
        context.startActivity(new Intent(context, OperationNoticeDetailActivity.class).putExtra("id", id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_text);
        setTitle(R.string.operation_notice_detail);
        // Unlike a plain notice, this answer's module is the Information itself, not one wrapped
        // in an InformationVo. A missing extra sends id 0.
        ClueApi.getOperationNoticeById(this, getIntent().getLongExtra("id", 0),
                new ModuleCallback<OperationNoticeDetailResponse, Information>() {
                    @Override
                    protected void onModule(Information notice) {
                        DetailViews.show(findViewById(R.id.detail_layout), notice.title, notice.publishDate,
                                notice.contentText);
                    }
                });
    }
}
