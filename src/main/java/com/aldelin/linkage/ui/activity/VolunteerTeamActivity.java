/*
 * Lists volunteer teams through a VolunteerTeamFragment placed in square_container. An editor
 * action on the name field replaces that fragment with a new one searching for the trimmed text.
 * The search row opens VolunteerSearchActivity in team mode (type 1), which posts a
 * TeamFilterEvent.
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
import com.aldelin.linkage.ui.fragment.VolunteerTeamFragment;

public class VolunteerTeamActivity extends ActionBarActivity {
    private VolunteerTeamFragment volunteerTeamFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer);
        setTitle("志愿者团队");
        // Only added on a fresh start; after recreation the fragment manager restores the existing
        // fragment, so adding again would stack a second one.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            volunteerTeamFragment = new VolunteerTeamFragment();
            // Empty text means the first list is unfiltered.
            volunteerTeamFragment.asSearch("", 0);
            transaction.add(R.id.square_container, volunteerTeamFragment);
            transaction.commit();
        }

        ((EditText) findViewById(R.id.etUserName)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for any editor action id; each one builds a new fragment instead of reusing
                // the current one.
                String searchContent = v.getText().toString().trim();
                volunteerTeamFragment = new VolunteerTeamFragment();
                volunteerTeamFragment.asSearch(searchContent, 0);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.square_container, volunteerTeamFragment).commit();
                // Returning false leaves the action unconsumed, so the system's default handling
                // for it still runs.
                return false;
            }
        });

        findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VolunteerSearchActivity.start(VolunteerTeamActivity.this, 1);
            }
        });
    }
}
