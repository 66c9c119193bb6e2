// Stand-in for the Baidu map SDK (not the real SDK): a marker on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A marker as {@link MarkerOptions} described it.
 */
public final class Marker extends Overlay {

    private final LatLng position;

    Marker(MarkerOptions options) {
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }
}
