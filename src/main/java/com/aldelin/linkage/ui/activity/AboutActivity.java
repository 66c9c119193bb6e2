/*
 * Shows the app name and its version name, prefixed with "V", under the action bar.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.util.AppUtil;

/**
 * The app's name and version.
 */
public class AboutActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base setContentView builds the action bar, so the setTitle after it reaches the bar.
        setContentView(R.layout.activity_about);
        setTitle(R.string.about_us);
        ((TextView) findViewById(R.id.about_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.about_version)).setText("V" + AppUtil.getVersionName(this));
    }
}
