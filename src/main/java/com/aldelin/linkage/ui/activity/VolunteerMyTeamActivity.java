package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.fragment.VolunteerMyApplyTeamFragment;

/**
 * Hosts one VolunteerMyApplyTeamFragment, placed into square_container when onCreate runs without
 * saved state (a recreated screen gets it back), under the title "我的团队".
 */
public class VolunteerMyTeamActivity extends ActionBarActivity {
    private VolunteerMyApplyTeamFragment mActivityFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_my_team_list);
        setTitle("我的团队");
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            mActivityFragment = new VolunteerMyApplyTeamFragment();
            transaction.add(R.id.square_container, mActivityFragment);
            transaction.commit();
        }
    }
}
