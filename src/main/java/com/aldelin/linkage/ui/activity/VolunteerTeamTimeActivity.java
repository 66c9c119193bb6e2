/*
 * Hosts MyActivityTeamTimeFragment for the team id taken from the intent, placed in
 * square_container. The fragment is added only on first creation. An editor action on etUserName
 * swaps in a new fragment with the trimmed keywords and the same id, but the search row holding it
 * is hidden here. start() is the entry point that stores the id.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.fragment.MyActivityTeamTimeFragment;

public class VolunteerTeamTimeActivity extends ActionBarActivity {
    private static final String KEY_ID = "id";
    private MyActivityTeamTimeFragment mTeamTimeFragment;
    private String mId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processIntent(getIntent());
        setContentView(R.layout.activity_volunteer);
        setTitle("我的团队");
        // Added only on first creation; after recreation the fragment manager restores the old
        // fragment and mTeamTimeFragment stays null until the next search.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mTeamTimeFragment = new MyActivityTeamTimeFragment();
            // The first fragment gets empty keywords and the team id.
            mTeamTimeFragment.asSearch("", mId);
            transaction.add(R.id.square_container, mTeamTimeFragment);
            transaction.commit();
        }

        // The search row is hidden, but its editor listener below is still attached.
        findViewById(R.id.ll_search).setVisibility(View.GONE);

        ((EditText) findViewById(R.id.etUserName)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String keywords = v.getText().toString().trim();
                mTeamTimeFragment = new MyActivityTeamTimeFragment();
                mTeamTimeFragment.asSearch(keywords, mId);
                // Each search replaces the container with a fresh fragment; returning false leaves
                // the action unconsumed, so the editor's default handling still runs.
                getSupportFragmentManager().beginTransaction().replace(R.id.square_container, mTeamTimeFragment).commit();
                return false;
            }
        });
    }

    /**
     * 解析Intent传过来的参数。
     */
    private void processIntent(Intent intent) {
        mId = intent.getStringExtra(KEY_ID);
    }

    public static void start(Context context, String mId) {
        Intent intent = new Intent(context, VolunteerTeamTimeActivity.class);
        intent.putExtra(KEY_ID, mId);
        context.startActivity(intent);
    }
}
