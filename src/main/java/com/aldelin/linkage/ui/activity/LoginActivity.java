/*
 * Logs in with mobile and password. Empty fields and a missing network are checked in turn before
 * any request. On success the user is stored, the user's area is reloaded and the screen closes.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.api.response.LoginResponse;
import com.aldelin.mobilelibrary.util.NetworkUtil;

/**
 * Logs in with mobile and password; the user is kept and the screen closes.
 */
public class LoginActivity extends ActionBarActivity implements View.OnClickListener {

    private EditText mMobile;

    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.login);
        mMobile = (EditText) findViewById(R.id.mobile);
        mPassword = (EditText) findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String mobile = mMobile.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces are sent as part of it.
        String password = mPassword.getText().toString();
        // Only the first failing check shows its toast: mobile, then password, then network.
        if (TextUtils.isEmpty(mobile)) {
            toastIfResumed(R.string.login_mobile_empty);
        } else if (TextUtils.isEmpty(password)) {
            toastIfResumed(R.string.login_password_empty);
        } else if (!NetworkUtil.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            ClueApi.login(this, mobile, password, new ModuleCallback<LoginResponse, UserBasicInfo>() {
                @Override
                protected void onModule(UserBasicInfo info) {
                    // The user is stored before the area is reloaded and before the screen closes.
                    user.saveUser(info);
                    App.getInstance().reloadUserArea();
                    toastIfResumed(R.string.login_success);
                    finish();
                }
            });
        }
    }
}
