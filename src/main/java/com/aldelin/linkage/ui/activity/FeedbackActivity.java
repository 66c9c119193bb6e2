/*
 * Sends the user's trimmed advice with their mobile number; blank input is refused before any
 * request.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;

/**
 * Sends the user's advice; the screen closes once the server took it.
 */
public class FeedbackActivity extends ActionBarActivity implements View.OnClickListener {

    private EditText mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle(R.string.feedback);
        // The screen requires a session, since the request uses the user's mobile.
        needSession();
        mContent = (EditText) findViewById(R.id.feedback_content);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Whitespace-only input trims to empty and gets the empty-feedback toast.
        String advice = mContent.getText().toString().trim();
        if (TextUtils.isEmpty(advice)) {
            toastIfResumed(R.string.feedback_empty);
            return;
        }
        // The third argument goes as null. finishWhenTrue carries the success message for the
        // close.
        ClueApi.addUserFeedBack(this, user.getMobile(), advice, null, finishWhenTrue(R.string.feedback_success));
    }
}
