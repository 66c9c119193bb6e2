// Stand-in for the Baidu map SDK (not the real SDK): a plain view holding a map's state.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A plain map view: a flat background with a red dot for each marker and a blue one for the user's
 * location (placed from the map's centre and zoom), and the info window's view. Touches reach the
 * map's touch listener.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint locationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean zoomControlsShown = true;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE0));
        setWillNotDraw(false);
        markerPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        locationPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        map.onTouch(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MapStatus status = map.getMapStatus();
        if (status.target == null) {
            return;
        }
        for (Marker marker : map.getMarkers()) {
            drawDot(canvas, status, marker.getPosition().latitude, marker.getPosition().longitude, 6, markerPaint);
        }
        MyLocationData location = map.shownLocation();
        if (location != null) {
            drawDot(canvas, status, location.latitude, location.longitude, 5, locationPaint);
        }
    }

    /** A dot of this radius (dp) where the point lies on screen, placed from the map's centre and zoom. */
    private void drawDot(Canvas canvas, MapStatus status, double latitude, double longitude, float radius, Paint paint) {
        float density = getResources().getDisplayMetrics().density;
        // 256 dp per 360 degrees at zoom 0, doubling with each level.
        double pixelsPerDegree = 256 * density * Math.pow(2, status.zoom) / 360;
        double latitudeScale = 1 / Math.cos(Math.toRadians(status.target.latitude));
        float x = (float) (getWidth() / 2.0 + (longitude - status.target.longitude) * pixelsPerDegree);
        float y = (float) (getHeight() / 2.0 - (latitude - status.target.latitude) * pixelsPerDegree * latitudeScale);
        canvas.drawCircle(x, y, radius * density, paint);
    }
}
