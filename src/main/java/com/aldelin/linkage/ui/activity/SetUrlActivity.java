/*
 * Edits the addresses of the two servers the app talks to. onCreate fills both fields from
 * ClueApi's current values. Save stores both trimmed fields through ClueApi.saveServerUrls, shows
 * a toast and closes the screen.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;

/**
 * The addresses of the two servers the app talks to.
 */
public class SetUrlActivity extends ActionBarActivity implements View.OnClickListener {

    private EditText mServerUrl;

    private EditText mCenterServerUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_url);
        setTitle(R.string.set_url);
        mServerUrl = (EditText) findViewById(R.id.server_url);
        mCenterServerUrl = (EditText) findViewById(R.id.center_server_url);
        mServerUrl.setText(ClueApi.getServerUrl());
        mCenterServerUrl.setText(ClueApi.getCenterServerUrl());
        findViewById(R.id.save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both addresses are saved together in one call, each trimmed of surrounding spaces.
        ClueApi.saveServerUrls(mServerUrl.getText().toString().trim(), mCenterServerUrl.getText().toString().trim());
        // The toast comes before finish, while the screen is still resumed, so toastIfResumed
        // shows it.
        toastIfResumed(R.string.set_url_saved);
        finish();
    }
}
