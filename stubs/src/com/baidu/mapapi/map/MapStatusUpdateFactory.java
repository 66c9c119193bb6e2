// Stand-in for the Baidu map SDK (not served by any registry): only the members the app calls.
package com.baidu.mapapi.map;

/**
 * Makes the status changes a map applies.
 */
public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
