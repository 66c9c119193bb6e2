package com.aldelin.linkage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap flips it and tells the listener; setChecked only sets the state. The
 * state is the view's selected state, so the background selector draws on and off apart.
 */
public class WiperSwitch extends View {

    public interface OnSwitchChangedListener {
        void onSwitchChanged(WiperSwitch ws, boolean checked);
    }

    private OnSwitchChangedListener mListener;

    public WiperSwitch(Context context) {
        this(context, null);
    }

    public WiperSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    public void setOnChangedListener(OnSwitchChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        setSelected(!isSelected());
        if (mListener != null) {
            mListener.onSwitchChanged(this, isSelected());
        }
        return super.performClick();
    }
}
