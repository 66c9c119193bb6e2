// Stand-in for the Baidu map SDK (not served by any registry): only the members the app calls.
package com.baidu.mapapi.map;

/**
 * The map of a {@link MapView}: it keeps its status, the "my location" dot and the info window,
 * and the view shows them as plain text and the info window's own view.
 */
public class BaiduMap {
    private final MapView mapView;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private InfoWindow infoWindow;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        mapView.show(describe(), infoWindow);
    }

    /** Moves the dot; shown only while the location layer is enabled. */
    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        mapView.show(describe(), infoWindow);
    }

    /** Shows this info window in place of the previous one. */
    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        mapView.show(describe(), infoWindow);
    }

    /** The stand-in does not animate: the new status applies at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
        mapView.show(describe(), infoWindow);
    }

    private String describe() {
        StringBuilder text = new StringBuilder("地图");
        if (mapStatus.target != null) {
            text.append(" 中心 ").append(mapStatus.target.latitude).append(',').append(mapStatus.target.longitude);
        }
        text.append(" 级别 ").append(mapStatus.zoom);
        if (myLocationEnabled && myLocationData != null) {
            text.append("\n我的位置 ").append(myLocationData.latitude).append(',').append(myLocationData.longitude);
        }
        return text.toString();
    }
}
