/*
 * Stand-in for the Baidu map SDK (a map renderer, not served by any registry). A plain view: it
 * shows, as text, the centre and zoom of its map and the "my location" dot.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

public class MapView extends FrameLayout {

    private final BaiduMap map;

    private final TextView stateText;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        stateText.setTextColor(Color.DKGRAY);
        addView(stateText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        map = new BaiduMap(this);
        showState(map);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    void showState(BaiduMap baiduMap) {
        StringBuilder text = new StringBuilder("map");
        MapStatus status = baiduMap.getMapStatus();
        if (status.target != null) {
            text.append(String.format(Locale.US, " %.4f,%.4f zoom %.0f", status.target.latitude,
                    status.target.longitude, status.zoom));
        }
        MyLocationData here = baiduMap.getLocationData();
        if (baiduMap.isMyLocationEnabled() && here != null) {
            text.append(String.format(Locale.US, "\n● %.4f,%.4f", here.latitude, here.longitude));
        }
        stateText.setText(text);
    }
}
