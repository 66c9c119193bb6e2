package com.aldelin.linkage.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldelin.linkage.R;
import com.aldelin.linkage.widget.ActionBarHost;

/**
 * A fragment with its own action bar above the layout given by getContentViewId().
 * mActionBarHost is ready when super.onCreateView returns.
 */
public abstract class ActionBarFragment extends BaseFragment {

    protected ActionBarHost mActionBarHost;

    /** The fragment's own layout, shown below the bar. */
    protected abstract int getContentViewId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.action_bar_container, container, false);
        inflater.inflate(getContentViewId(), (ViewGroup) root.findViewById(R.id.action_bar_content), true);
        mActionBarHost = new ActionBarHost(root.findViewById(R.id.action_bar_top));
        return root;
    }

    public ActionBarHost getActionBarHost() {
        return mActionBarHost;
    }

    protected void setTitle(int resId) {
        mActionBarHost.setTitle(resId);
    }

    protected View addRightButton(ActionBarHost.ActionBarButton button) {
        return mActionBarHost.addRightButton(button);
    }
}
