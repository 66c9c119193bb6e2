/*
 * Hosts a volunteer-activity list fragment in square_container and swaps it out on each search. On
 * first creation it adds a fragment with an empty query; after recreation the restored fragment
 * stays and mActivityFragment is null until the user searches. Each editor action builds a new
 * fragment for the trimmed text and replaces the old one, while the search row opens
 * VolunteerSearchActivity.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.fragment.VolunteerActivityFragment;

public class VolunteerActivityActivity extends ActionBarActivity {

    private VolunteerActivityFragment mActivityFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer);
        setTitle("志愿者活动");
        // Skipped on recreation because the fragment manager restores the fragment it already
        // holds, and adding again would stack a second one.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mActivityFragment = new VolunteerActivityFragment();
            mActivityFragment.asSearch("", 0);
            transaction.add(R.id.square_container, mActivityFragment);
            transaction.commit();
        }

        ((EditText) findViewById(R.id.etUserName)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String str = v.getText().toString().trim();
                mActivityFragment = new VolunteerActivityFragment();
                mActivityFragment.asSearch(str, 0);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.square_container, mActivityFragment)
                        .commit();
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VolunteerSearchActivity.start(VolunteerActivityActivity.this, 0);
            }
        });
    }

}
