/*
 * Three tab fragments (home, square, mine) are kept in one container and switched by hiding and
 * showing. Each is created on first use and tagged with its TABS name. A rebuilt activity finds
 * them again by tag. The "target" extra in the starting or a new intent picks the tab, and a
 * publish button opens a bottom menu for adding a clue or a topic.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.fragment.MainFragment;
import com.aldelin.linkage.ui.fragment.PersonalFragment;
import com.aldelin.linkage.ui.fragment.SquareFragment;

/**
 * The home of the app: the tabs home, square and mine. The extra "target" names the tab to show.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAB_HOME = "tab_home";

    public static final String TAB_SQUARE = "tab_square";

    public static final String TAB_MINE = "tab_mine";

    /**
     * TABS, TAB_IDS and mFragments are parallel: index i is the same tab in all three. The TABS
     * strings are also the fragment tags.
     */
    private static final String[] TABS = {TAB_HOME, TAB_SQUARE, TAB_MINE};

    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_square, R.id.tab_mine};

    private final Fragment[] mFragments = new Fragment[TABS.length];

    /**
     * -1 means no tab is shown yet, so the first selectTab hides nothing.
     */
    private int mCurrent = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.tab_publish).setOnClickListener(this);
        // A rebuilt screen gets its tabs back from the fragment manager and stays on the one shown.
        int shown = -1;
        // On a fresh start the loop does not run. After recreation it collects the restored
        // fragments, and shown becomes the last one not hidden.
        for (int i = 0; savedInstanceState != null && i < TABS.length; i++) {
            mFragments[i] = getSupportFragmentManager().findFragmentByTag(TABS[i]);
            if (mFragments[i] != null && !mFragments[i].isHidden()) {
                shown = i;
            }
        }
        if (shown >= 0) {
            // mCurrent is still -1 here, so selectTab shows the restored fragment and hides
            // nothing.
            selectTab(shown);
        } else {
            selectTab(getIntent().getStringExtra("target"));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent calls see the new target.
        setIntent(intent);
        selectTab(intent.getStringExtra("target"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_publish) {
            showPublishMenu();
        }
        // The publish button is not in TAB_IDS, so this loop selects nothing for it.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                selectTab(i);
            }
        }
    }

    private void selectTab(String target) {
        int index = 0;
        // A null or unknown target leaves index 0, the home tab; "tab_square" gives 1.
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i].equals(target)) {
                index = i;
            }
        }
        selectTab(index);
    }

    private void selectTab(int index) {
        // Selecting the current tab does nothing, so repeated taps build no empty transactions.
        if (index == mCurrent) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrent >= 0) {
            transaction.hide(mFragments[mCurrent]);
        }
        // A tab is created and added with its tag only once; after that it is only shown or
        // hidden.
        if (mFragments[index] == null) {
            mFragments[index] = createTab(index);
            transaction.add(R.id.main_container, mFragments[index], TABS[index]);
        } else {
            transaction.show(mFragments[index]);
        }
        // commitAllowingStateLoss does not throw when the state is already saved, as can happen
        // when a new intent arrives. Such a switch may be lost if the activity is then recreated.
        transaction.commitAllowingStateLoss();
        // mCurrent is set right after the commit, so the next switch hides this fragment.
        mCurrent = index;
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
    }

    /**
     * The publish menu (dialog_menu_bottom_publish): add a clue, add a topic, or cancel; a tap
     * beside the menu closes it too.
     */
    private void showPublishMenu() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        View menu = LayoutInflater.from(this).inflate(R.layout.dialog_menu_bottom_publish, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first on any tap; only add_clue and add_topic start a screen,
                // each with 0.
                dialog.dismiss();
                if (v.getId() == R.id.add_clue) {
                    AddClueActivity.launch(MainActivity.this, 0);
                } else if (v.getId() == R.id.add_topic) {
                    AddTopicActivity.launch(MainActivity.this, 0);
                }
            }
        };
        // The listener is also set on the menu's root view, so a tap outside the three buttons
        // dismisses the dialog like cancel does.
        menu.setOnClickListener(listener);
        menu.findViewById(R.id.add_clue).setOnClickListener(listener);
        menu.findViewById(R.id.add_topic).setOnClickListener(listener);
        menu.findViewById(R.id.cancel).setOnClickListener(listener);
        dialog.setContentView(menu);
        dialog.show();
    }

    private Fragment createTab(int index) {
        // The case numbers follow the TABS order.
        switch (index) {
            case 0:
                return new MainFragment();
            case 1:
                return new SquareFragment();
            case 2:
                return new PersonalFragment();
            default:
                return new Fragment();
        }
    }
}
