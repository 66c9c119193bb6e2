/*
 * Settings screen with a push-message switch, a change-password link, an FAQ page and logout. The
 * switch is checked when the user's message flag is 0. Flipping it sends the new value to the
 * server, and the stored flag only changes after the server confirms. When there is no network,
 * the server rejects the change or the request fails, the switch is put back to match the stored
 * flag.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.widget.WiperSwitch;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.util.NetworkUtil;

public class SettingActivity extends ActionBarActivity implements View.OnClickListener {

    private WiperSwitch mSwitchButton;

    /**
     * messageSwit is 0 to turn push messages on and 1 to turn them off, the inverse of the
     * switch's checked state.
     */
    private void onMessageSwit(final int messageSwit) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
            mSwitchButton.setChecked(user.getMessageSwit() == 0);
        } else {
            ClueApi.updateUserMessageSwitch(this, user.getId(), messageSwit, new ResponseCallback<BooleanResponse>() {
                @Override
                public void onSuccess(BooleanResponse result) {
                    // The change only counts when the response succeeds and its module is true.
                    // Any other result reverts the switch.
                    if (result.isSuccess() && result.response.getModule().booleanValue()) {
                        user.updateMessageSwit(messageSwit);
                        if (messageSwit == 0) {
                            toastIfResumed(R.string.setting_push_on);
                        } else {
                            toastIfResumed(R.string.setting_push_off);
                        }
                    } else {
                        toastIfResumed(result.getErrorMessage());
                        mSwitchButton.setChecked(user.getMessageSwit() == 0);
                    }
                }

                @Override
                public void onError(ApiException error) {
                    super.onError(error);
                    toastIfResumed(error.getErrorMessage());
                    mSwitchButton.setChecked(user.getMessageSwit() == 0);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_password:
                startActivity(new Intent(SettingActivity.this, UpdatePasswordActivity.class));
                break;
            case R.id.faq:
                BrowserActivity.launch(this,
                        getString(R.string.faq),
                        ClueApi.resolveServerUrl("/mobilehtml/commonProblem/comProblem.html"));
                break;
            case R.id.exit:
                if (NetworkUtil.isNetworkAvailable(this)) {
                    // The server logout is fire-and-forget, with no callback. Without network it
                    // is skipped, and the local logout below still runs.
                    ClueApi.logout(null, null);
                }
                user.logout();
                // Reloads the area for the logged-out state before the screen closes.
                App.getInstance().reloadUserArea();
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        needSession();
        setTitle(R.string.setting);

        mSwitchButton = (WiperSwitch) findViewById(R.id.switch_button);
        mSwitchButton.setChecked(user.getMessageSwit() == 0);
        mSwitchButton.setOnChangedListener(new WiperSwitch.OnSwitchChangedListener() {
            @Override
            public void onSwitchChanged(WiperSwitch ws, boolean checked) {
                int messageSwit = checked ? 0 : 1;
                // A position that already matches the stored flag sends no request. This covers a
                // revert done by setChecked.
                if (messageSwit != user.getMessageSwit()) {
                    onMessageSwit(messageSwit);
                }
            }
        });

        findViewById(R.id.faq).setOnClickListener(this);
        findViewById(R.id.update_password).setOnClickListener(this);
        findViewById(R.id.exit).setOnClickListener(this);
    }

}
