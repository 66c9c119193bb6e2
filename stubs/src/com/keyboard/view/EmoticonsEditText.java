/*
 * Stand-in for the emoticon keyboard library (not served by any registry), written from its
 * callers: an EditText that shows the emoticon tokens in its text as images.
 */
package com.keyboard.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.keyboard.EmoticonsBuilder;

public class EmoticonsEditText extends EditText {

    private final EmoticonsBuilder emoticons = new EmoticonsBuilder();

    public EmoticonsEditText(Context context) {
        this(context, null);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                emoticons.showImages(s, getLineHeight());
            }
        });
    }
}
