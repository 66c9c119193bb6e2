/*
 * Stand-in for the Baidu map SDK (a map renderer, not served by any registry). It keeps the map's
 * status and the "my location" data; its MapView shows them as text.
 */
package com.baidu.mapapi.map;

public class BaiduMap {

    private final MapView view;

    private MapStatus status = new MapStatus.Builder().build();

    private boolean myLocationEnabled;

    private MyLocationData locationData;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.showState(this);
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        view.showState(this);
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    /** Moves at once: the stand-in does not animate. */
    public void animateMapStatus(MapStatusUpdate update) {
        status = update.status;
        view.showState(this);
    }

    public MapStatus getMapStatus() {
        return status;
    }
}
