// Stand-in for the Baidu map SDK (not the real SDK): the description of a marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * The map draws every marker as a plain dot at its position: icon, zIndex and draggable are taken
 * and not kept.
 */
public final class MarkerOptions extends OverlayOptions {

    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Marker(this);
    }
}
