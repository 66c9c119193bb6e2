package com.aldelin.linkage.ui.activity;

import android.os.Bundle;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.fragment.AroundListFragment;

/**
 * The clues near a point as a list (AroundListFragment). The extras are the list's arguments:
 * "progress_state" (the state filter), "progress_x" (longitude) and "progress_y" (latitude).
 */
public class AroundClueActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_around_clue_list);
        setTitle(R.string.around_list);
        if (savedInstanceState == null) {
            AroundListFragment fragment = new AroundListFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.around_list_container, fragment).commit();
        }
    }
}
