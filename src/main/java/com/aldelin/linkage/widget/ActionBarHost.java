package com.aldelin.linkage.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldelin.linkage.R;

/**
 * Holds the views of one action bar (layout action_bar): the left button (R.id.left_icon and
 * R.id.left_text), the centred title and the row of right buttons.
 */
public class ActionBarHost {

    private final View mTopBar;
    private final View mLeftBtn;
    private final TextView mLeftText;
    private final TextView mTitleView;
    private final ViewGroup mRightContainer;

    /**
     * @param topBar the root of an inflated action_bar layout
     */
    public ActionBarHost(View topBar) {
        mTopBar = topBar;
        mLeftBtn = topBar.findViewById(R.id.left_btn);
        mLeftText = (TextView) topBar.findViewById(R.id.left_text);
        mTitleView = (TextView) topBar.findViewById(R.id.action_bar_title);
        mRightContainer = (ViewGroup) topBar.findViewById(R.id.right_container);
    }

    public View getTopBar() {
        return mTopBar;
    }

    public View getLeftBtn() {
        return mLeftBtn;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setLeftText(String text) {
        mLeftText.setText(text);
    }

    public void setLeftButtonListener(View.OnClickListener listener) {
        mLeftBtn.setOnClickListener(listener);
    }

    /**
     * Adds a button at the right end of the bar (after the ones added before) and returns its view
     * (id R.id.right_btn).
     */
    public View addRightButton(ActionBarButton button) {
        TextView view = (TextView) LayoutInflater.from(mTopBar.getContext())
                .inflate(R.layout.action_bar_button, mRightContainer, false);
        view.setText(button.text);
        view.setCompoundDrawablesWithIntrinsicBounds(button.iconRes, 0, 0, 0);
        view.setOnClickListener(button.listener);
        mRightContainer.addView(view);
        return view;
    }

    /**
     * A right-hand button: text (may be null), icon (0 for none) and click listener.
     */
    public static class ActionBarButton {

        final String text;
        final int iconRes;
        final View.OnClickListener listener;

        public ActionBarButton(String text, int iconRes, View.OnClickListener listener) {
            this.text = text;
            this.iconRes = iconRes;
            this.listener = listener;
        }
    }
}
