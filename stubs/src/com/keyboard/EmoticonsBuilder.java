/*
 * Stand-in for the emoticon keyboard library (not served by any registry), written from its
 * callers: a small emoticon set. Each emoticon is a text token such as "[微笑]" that travels as
 * text and is shown as a small image (a plain coloured dot, one colour per emoticon).
 */
package com.keyboard;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;

public class EmoticonsBuilder {

    private static final String[] TOKENS = {"[微笑]", "[大笑]", "[流泪]", "[生气]", "[赞]", "[爱心]", "[鼓掌]", "[鲜花]"};

    private static final int[] COLORS = {0xFFFFC107, 0xFFFF9800, 0xFF03A9F4, 0xFFF44336, 0xFF4CAF50, 0xFFE91E63,
            0xFF9C27B0, 0xFFFF5722};

    public int size() {
        return TOKENS.length;
    }

    public String getToken(int index) {
        return TOKENS[index];
    }

    /** The image of emoticon index, sizePx square. */
    public Drawable getDrawable(int index, int sizePx) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(COLORS[index]);
        dot.setBounds(0, 0, sizePx, sizePx);
        return dot;
    }

    /** Shows every emoticon token in text as its image, sizePx square; earlier images are replaced. */
    public void showImages(Spannable text, int sizePx) {
        for (ImageSpan old : text.getSpans(0, text.length(), ImageSpan.class)) {
            text.removeSpan(old);
        }
        String plain = text.toString();
        for (int i = 0; i < TOKENS.length; i++) {
            for (int at = plain.indexOf(TOKENS[i]); at >= 0; at = plain.indexOf(TOKENS[i], at + TOKENS[i].length())) {
                text.setSpan(new ImageSpan(getDrawable(i, sizePx), ImageSpan.ALIGN_BOTTOM), at,
                        at + TOKENS[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
