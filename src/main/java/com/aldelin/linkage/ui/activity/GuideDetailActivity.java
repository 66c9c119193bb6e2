/*
 * Shows one service guide through DetailViews: title, update date and content.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.ServiceGuide;

/**
 * One service guide, handed over in the extra "data" (a ServiceGuide).
 */
public class GuideDetailActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_text);
        setTitle(R.string.service_guide);
        // The extra must be a ServiceGuide; without it, guide is null and reading serviceTitle
        // throws NullPointerException.
        ServiceGuide guide = (ServiceGuide) getIntent().getSerializableExtra("data");
        DetailViews.show(findViewById(R.id.detail_layout), guide.serviceTitle, guide.updateDate,
                guide.serviceContent);
    }
}
