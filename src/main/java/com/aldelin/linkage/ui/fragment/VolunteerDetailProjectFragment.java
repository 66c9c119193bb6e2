/*
 * Inflates the fragment_list_project_volunteer layout and returns it as the view. The fragment
 * holds no state, loads no data and registers no listeners; both lifecycle overrides only call
 * through to super.
 */
package com.aldelin.linkage.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldelin.linkage.R;

public class VolunteerDetailProjectFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_list_project_volunteer, container, false);
        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
