/*
 * Changes the logged-in user's password. onCreate requires a session. A tap on submit checks that
 * the field is not empty and sends the new password through ClueApi.updateUser. finishWhenTrue
 * closes the screen with a success toast.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;

/**
 * Sets a new password for the logged-in user (ClueApi.updateUser with only the password).
 */
public class UpdatePasswordActivity extends ActionBarActivity implements View.OnClickListener {

    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        setTitle(R.string.update_password);
        needSession();
        mPassword = (EditText) findViewById(R.id.password);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String password = mPassword.getText().toString();
        // Empty input stops here with a toast and sends nothing to the server.
        if (TextUtils.isEmpty(password)) {
            toastIfResumed(R.string.login_password_empty);
            return;
        }
        // The password is sent exactly as typed, without trimming, unlike the text fields on the
        // other screens.
        ClueApi.updateUser(this, user.getId(), null, null, null, null, null, null, null, null, password, null, null,
                finishWhenTrue(R.string.update_password_success));
    }
}
