/*
 * Shows the builder's emoticons in a four-column grid inside a full-width popup of fixed height,
 * and writes a tapped emoticon's token into the attached edit text. setBuilder must come before
 * the grid is drawn or tapped, since the adapter and click handler read mBuilder. setEditText must
 * come before showPopupWindow or a tap, since both use mEditText. showPopupWindow closes the soft
 * keyboard first, then places the panel at the bottom of the window.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.util.KeyboardUtil;
import com.keyboard.EmoticonsBuilder;
import com.keyboard.view.EmoticonsEditText;

/**
 * The emoticon keyboard: a panel at the bottom of the screen with the builder's emoticons; a tap
 * puts the emoticon's token into the edit text at the cursor (replacing a selection).
 */
public class EmoticonsKeyBoardPopWindow extends PopupWindow {

    private final Context mContext;
    private final GridView mGridView;
    private EmoticonsBuilder mBuilder;
    private EmoticonsEditText mEditText;

    public EmoticonsKeyBoardPopWindow(Context context) {
        super(context);
        mContext = context;
        mGridView = new GridView(context);
        mGridView.setNumColumns(4);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is the builder index, since the adapter maps positions one to
                // one.
                insert(mBuilder.getToken(position));
            }
        });
        setContentView(mGridView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(context.getResources().getDimensionPixelSize(R.dimen.emoticons_keyboard_height));
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.emoticons_keyboard_bg)));
    }

    public void setBuilder(EmoticonsBuilder builder) {
        mBuilder = builder;
        // A new adapter each time makes the grid read the new builder's size and items.
        mGridView.setAdapter(new EmoticonAdapter());
    }

    public void setEditText(EmoticonsEditText editText) {
        mEditText = editText;
    }

    /** Shows the panel at the bottom of root's window, in place of the soft keyboard. */
    public void showPopupWindow(View root) {
        KeyboardUtil.hideSoftInput(mEditText);
        showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    private void insert(String token) {
        Editable text = mEditText.getText();
        // Selection indices are -1 when the text has no cursor; clamping to 0 then inserts at the
        // start.
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        // Ordering the ends handles a selection made backwards: start 8 and end 3 replace
        // characters 3 to 7 with the token, and equal ends make a plain insert at the cursor.
        text.replace(Math.min(start, end), Math.max(start, end), token);
    }

    private class EmoticonAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mBuilder.size();
        }

        @Override
        public String getItem(int position) {
            return mBuilder.getToken(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused; every property is set again below, so nothing from its
            // last position stays.
            TextView cell = convertView == null ? new TextView(mContext) : (TextView) convertView;
            int size = mContext.getResources().getDimensionPixelSize(R.dimen.emoticon_size);
            cell.setGravity(Gravity.CENTER);
            // Vertical padding is a quarter of the icon size, for example 16 px above and below a
            // 64 px icon.
            cell.setPadding(0, size / 4, 0, size / 4);
            cell.setText(getItem(position));
            // setCompoundDrawables uses the drawable's own bounds, placing the icon above the
            // text.
            cell.setCompoundDrawables(null, mBuilder.getDrawable(position, size), null, null);
            return cell;
        }
    }
}
