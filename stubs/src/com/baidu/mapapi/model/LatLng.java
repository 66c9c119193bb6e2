// Stand-in for the Baidu map SDK (not served by any registry): only the members the app calls.
package com.baidu.mapapi.model;

/**
 * A position on the map.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
