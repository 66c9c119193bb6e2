// Stand-in for the Baidu map SDK (not the real SDK): a change of the map's status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A change of a map's centre and zoom, made by {@link MapStatusUpdateFactory}: either a new status
 * (its unset parts keep the current ones), a new centre, or a zoom level that is set or moved by an
 * amount.
 */
public final class MapStatusUpdate {

    private final MapStatus status;
    private final LatLng target;
    private final float zoom;
    private final boolean zoomIsRelative;

    MapStatusUpdate(MapStatus status, LatLng target, float zoom, boolean zoomIsRelative) {
        this.status = status;
        this.target = target;
        this.zoom = zoom;
        this.zoomIsRelative = zoomIsRelative;
    }

    /** The status after this change; the caller clamps the zoom to the map's limits. */
    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            return new MapStatus(status.target != null ? status.target : current.target, status.zoom);
        }
        if (target != null) {
            return new MapStatus(target, current.zoom);
        }
        return new MapStatus(current.target, zoomIsRelative ? current.zoom + zoom : zoom);
    }
}
