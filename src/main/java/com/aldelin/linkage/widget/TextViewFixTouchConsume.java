/*
 * Lets a text view with links sit inside a clickable row. The movement method checks whether a
 * touch lands on a ClickableSpan and flags the view when it does. The view's onTouchEvent reports
 * the touch as consumed only when that flag was set, so other touches fall through to the parent.
 * The flag is cleared before each event and set during super.onTouchEvent, which passes the event
 * on to the movement method.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView whose links (ClickableSpan) take their taps while every other touch goes on to the
 * parent, so a list row or card containing it stays clickable. Use with
 * {@link TouchConsumeMovement}.
 */
public class TextViewFixTouchConsume extends TextView {

    private boolean mLinkHit;

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mLinkHit = false;
        super.onTouchEvent(event);
        // Returning false lets the parent handle the touch. A down away from any link therefore
        // hands the rest of that gesture to the parent as well.
        return mLinkHit;
    }

    /**
     * Opens the link under a tap and tells the view it hit one; any other touch is left to the
     * parent.
     */
    public static class TouchConsumeMovement extends LinkMovementMethod {

        private static TouchConsumeMovement sInstance;

        public static TouchConsumeMovement getInstance() {
            if (sInstance == null) {
                sInstance = new TouchConsumeMovement();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Moves and cancels go to the plain Touch handling, which scrolls the text without
            // looking for links.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return Touch.onTouchEvent(widget, buffer, event);
            }
            // Converts the touch into layout coordinates by removing the padding and adding the
            // current scroll, then finds the line and the character offset under it.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (links.length == 0) {
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
            // A down only highlights the link by selecting its range. The click fires on the up,
            // on the first span found at that offset.
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(widget);
            } else {
                Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
            }
            if (widget instanceof TextViewFixTouchConsume) {
                ((TextViewFixTouchConsume) widget).mLinkHit = true;
            }
            return true;
        }
    }
}
