package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.api.response.BaseResponse;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.mobilelibrary.exception.ApiException;

/**
 * Base of the screens with an action bar. setContentView puts the bar above the screen's layout;
 * the bar's left button finishes the activity and setTitle reaches the bar's title.
 */
public class ActionBarActivity extends AppCompatActivity {

    protected User user;
    /** Set by setContentView. */
    protected ActionBarHost mActionBarHost;

    private boolean mResumed;

    /** The activity title the bar shows. */
    private CharSequence mBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = App.getInstance().getUser();
    }

    @Override
    public void setContentView(int layoutResID) {
        View root = LayoutInflater.from(this).inflate(R.layout.action_bar_container, null);
        ViewGroup content = (ViewGroup) root.findViewById(R.id.action_bar_content);
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        super.setContentView(root);

        mActionBarHost = new ActionBarHost(root.findViewById(R.id.action_bar_top));
        mBarTitle = getTitle();
        mActionBarHost.setTitle(mBarTitle);
        mActionBarHost.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Activity.onPostCreate reports the title again unchanged: a title a screen gave its bar
        // directly stays.
        if (mActionBarHost != null && !TextUtils.equals(title, mBarTitle)) {
            mBarTitle = title;
            mActionBarHost.setTitle(title);
        }
    }

    /**
     * For screens that need a logged-in user: when there is none, opens the login screen (via
     * User.checkLogin) and finishes this one.
     */
    protected void needSession() {
        if (!user.checkLogin(this)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
    }

    @Override
    protected void onPause() {
        mResumed = false;
        super.onPause();
    }

    /** Shows a toast only while this screen is in the foreground. */
    protected void toastIfResumed(int resId) {
        if (mResumed) {
            ToastUtil.show(this, resId);
        }
    }

    /** Shows a toast only while this screen is in the foreground. */
    protected void toastIfResumed(String text) {
        if (mResumed) {
            ToastUtil.show(this, text);
        }
    }

    /**
     * A request's callback: the module of a successful answer goes to onModule; an answer without
     * one, and a failed request, show their error while this screen is in the foreground.
     */
    protected abstract class ModuleCallback<R extends BaseResponse<M>, M> extends ResponseCallback<R> {

        @Override
        public void onSuccess(R response) {
            M module = response.isSuccess() ? response.response.getModule() : null;
            if (accepts(module)) {
                onModule(module);
            } else {
                toastIfResumed(response.getErrorMessage());
            }
        }

        @Override
        public void onError(ApiException e) {
            toastIfResumed(e.getErrorMessage());
        }

        /** Whether the module is one onModule takes: by default any there is. */
        protected boolean accepts(M module) {
            return module != null;
        }

        protected abstract void onModule(M module);
    }

    /** The callback of a request the server answers with true when done: onModule takes only true. */
    protected abstract class TrueCallback extends ModuleCallback<BooleanResponse, Boolean> {

        @Override
        protected boolean accepts(Boolean done) {
            return Boolean.TRUE.equals(done);
        }
    }

    /**
     * The callback of a request the server answers with true when done: it shows doneRes and
     * finishes the screen; otherwise it shows the error.
     */
    protected ResponseCallback<BooleanResponse> finishWhenTrue(final int doneRes) {
        return new TrueCallback() {
            @Override
            protected void onModule(Boolean done) {
                toastIfResumed(doneRes);
                finish();
            }
        };
    }
}
