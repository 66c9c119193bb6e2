// Stand-in for the emoticon keyboard library's text field (not served by any registry): a plain
// EditText under the name the app's layouts and code use; emoticons are typed as plain text.
package com.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field the forms declare in their layouts; getText and setText are EditText's.
 */
public class EmoticonsEditText extends EditText {

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
