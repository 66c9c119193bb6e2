// Stand-in for the Baidu map SDK (not served by any registry): only the members the app calls.
package com.baidu.mapapi.map;

/**
 * A change of the map's status, applied by BaiduMap.animateMapStatus.
 */
public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
