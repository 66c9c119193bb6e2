/*
 * Hosts a GuideFragment under the convenience service title.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.fragment.GuideFragment;

/**
 * The convenience service screen: the service guides of the user's area (GuideFragment).
 */
public class ConvenienceListActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convenience_list);
        setTitle(R.string.convenience_service);
        // After recreation the fragment manager restores the fragment, so it is only added on a
        // fresh start and never twice.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new GuideFragment())
                    .commit();
        }
    }
}
