/*
 * Hosts a volunteer-demand list fragment in square_container and replaces it on each search. On
 * first creation it adds a fragment searching with three empty strings and 0; each editor action
 * builds a new fragment for the trimmed text, with the other arguments still empty and 0, and
 * swaps it in. Returning false leaves the editor action unconsumed, so default handling still
 * runs.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.fragment.VolunteerDemandFragment;

public class VolunteerDemandActivity extends ActionBarActivity {

    private VolunteerDemandFragment mDemandFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer);
        setTitle("志愿者需求");
        // Skipped on recreation so the restored fragment is not joined by a second one.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mDemandFragment = new VolunteerDemandFragment();
            mDemandFragment.asSearch("", "", "", 0);
            transaction.add(R.id.square_container, mDemandFragment);
            transaction.commit();
        }

        ((EditText) findViewById(R.id.etUserName)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String str = v.getText().toString().trim();
                mDemandFragment = new VolunteerDemandFragment();
                mDemandFragment.asSearch(str, "", "", 0);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.square_container, mDemandFragment)
                        .commit();
                return false;
            }
        });
    }

}
