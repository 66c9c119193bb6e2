package com.aldelin.linkage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.linkage.R;

/**
 * One form row: a label and its text. An editable row is typed into; a row with infoEditable
 * false takes every tap itself, so its click listener (a picker) runs and the text is set with
 * setContent.
 */
public class InputInfoView extends LinearLayout {

    private final EditText mContentView;
    private final boolean mEditable;

    public InputInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.widget_input_info, this, true);
        TextView labelView = (TextView) findViewById(R.id.input_info_label);
        mContentView = (EditText) findViewById(R.id.input_info_content);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputInfoView);
        labelView.setText(a.getString(R.styleable.InputInfoView_infoLabel));
        mContentView.setHint(a.getString(R.styleable.InputInfoView_infoHint));
        mEditable = a.getBoolean(R.styleable.InputInfoView_infoEditable, true);
        if (a.getBoolean(R.styleable.InputInfoView_infoNumber, false)) {
            mContentView.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        a.recycle();
        if (!mEditable) {
            mContentView.setFocusable(false);
            mContentView.setCursorVisible(false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mEditable || super.onInterceptTouchEvent(ev);
    }

    /** The text, trimmed. */
    public String getContent() {
        return mContentView.getText().toString().trim();
    }

    /** null shows an empty field. */
    public void setContent(String content) {
        mContentView.setText(content == null ? "" : content);
    }
}
