package com.aldelin.linkage.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.aldelin.linkage.App;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.util.ToastUtil;

/**
 * Base of the app's fragments: the signed-in user, a finishing test for late results and toasts
 * shown only while the fragment is resumed.
 */
public class BaseFragment extends Fragment {

    protected User user;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        user = App.getInstance().getUser();
    }

    /** True once the fragment has no activity or its activity is finishing. */
    public boolean isFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }

    protected void toastIfResumed(int resId) {
        if (isResumed()) {
            ToastUtil.show(getActivity(), resId);
        }
    }

    protected void toastIfResumed(String text) {
        if (isResumed()) {
            ToastUtil.show(getActivity(), text);
        }
    }
}
