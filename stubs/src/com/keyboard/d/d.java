/*
 * Stand-in for the emoticon keyboard library (not served by any registry), under the name its
 * callers use: the emoticon set and the showing of emoticon tokens in a TextView's text.
 */
package com.keyboard.d;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.keyboard.EmoticonsBuilder;

public class d {

    /** The emoticon set the keyboard offers. */
    public static EmoticonsBuilder b(Context context) {
        return new EmoticonsBuilder();
    }

    /** Puts content in the (cleared) builder, shows its emoticons as images and puts it in textView. */
    public static void a(Context context, TextView textView, String content, SpannableStringBuilder builder) {
        builder.clear();
        if (content != null) {
            builder.append(content);
        }
        a(context, textView, builder);
        textView.setText(builder);
    }

    /** Shows the emoticon tokens in builder as images sized to textView's lines. */
    public static void a(Context context, TextView textView, SpannableStringBuilder builder) {
        b(context).showImages(builder, textView.getLineHeight());
    }
}
