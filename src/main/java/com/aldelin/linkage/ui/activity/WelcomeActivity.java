/*
 * Splash screen that shows the app version, then after a two-second delay opens MainActivity with
 * a slide transition and finishes itself. The delay is posted through App's handler, so
 * navigateToMain() checks whether the screen is already finishing before it navigates.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.util.AppUtil;

public class WelcomeActivity extends Activity {
    /**
     * 版本信息view
     */
    private TextView versionText;

    /**
     * Splash delay in milliseconds: 1000 * 2 = 2000.
     */
    private int splashDelay = 1000 * 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        versionText = (TextView) findViewById(R.id.version);
        // The version name from AppUtil is shown with a "V" prefix.
        versionText.setText("V" + AppUtil.getVersionName(this.getApplicationContext()));
        // The runnable is posted through the App instance rather than this activity, so it still
        // runs if the user leaves during the delay.
        App.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateToMain();
            }
        }, splashDelay);
    }

    /**
     * 跳转到Main界面
     */
    private void navigateToMain() {
        // Skips navigation when the user backed out during the delay, so MainActivity is not
        // opened over the home screen.
        if (!isFinishing()) {
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            // CLEAR_TOP removes any activities above an existing MainActivity in the task instead
            // of stacking a second copy on top of them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            // Finishing the splash means Back from MainActivity does not return to it.
            finish();
        }
    }
}
