/*
 * Builds three square text buttons in a vertical column, and each one sends its click to a single
 * onClick that turns it into a map status update. Clicks are ignored until setMap has been called.
 * setMap also enables or disables the zoom buttons from the map's current zoom and its limits, and
 * every click checks this again.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

/**
 * Zoom in, zoom out and back-to-my-position buttons for a map. A zoom button is disabled at the
 * map's zoom limit.
 */
public class ZoomControlView extends LinearLayout implements View.OnClickListener {

    private final TextView mZoomIn;
    private final TextView mZoomOut;
    private final TextView mLocate;
    private BaiduMap mMap;
    private LatLng mPosition;

    public ZoomControlView(Context context) {
        this(context, null);
    }

    public ZoomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mZoomIn = addButton(R.id.zoom_in, R.string.zoom_in);
        mZoomOut = addButton(R.id.zoom_out, R.string.zoom_out);
        mLocate = addButton(R.id.zoom_locate, R.string.zoom_locate);
    }

    /**
     * Each button is size by size pixels, taken from one dimension resource. Its text colour is a
     * state list, so a disabled button can be drawn differently.
     */
    private TextView addButton(int id, int textRes) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.zoom_control_button);
        button.setTextColor(getResources().getColorStateList(R.color.zoom_control_text));
        int size = getResources().getDimensionPixelSize(R.dimen.zoom_control_size);
        addView(button, new LayoutParams(size, size));
        button.setOnClickListener(this);
        return button;
    }

    /**
     * The map to control and the position the locate button returns to.
     */
    public void setMap(BaiduMap map, double latitude, double longitude) {
        mMap = map;
        mPosition = new LatLng(latitude, longitude);
        updateButtons();
    }

    @Override
    public void onClick(View v) {
        if (mMap == null) {
            return;
        }
        MapStatusUpdate update;
        if (v == mZoomIn) {
            update = MapStatusUpdateFactory.zoomIn();
        } else if (v == mZoomOut) {
            update = MapStatusUpdateFactory.zoomOut();
        } else {
            // Any other view, which here is the locate button, moves the map centre to the
            // position stored by setMap.
            update = MapStatusUpdateFactory.newLatLng(mPosition);
        }
        mMap.animateMapStatus(update);
        updateButtons();
    }

    private void updateButtons() {
        MapStatus status = mMap.getMapStatus();
        // Zoom in stays enabled while the zoom is below the map's maximum level, and zoom out
        // while it is above the minimum. Both use the map status read at the moment of this call.
        mZoomIn.setEnabled(status.zoom < mMap.getMaxZoomLevel());
        mZoomOut.setEnabled(status.zoom > mMap.getMinZoomLevel());
        mLocate.setEnabled(mPosition != null);
    }
}
