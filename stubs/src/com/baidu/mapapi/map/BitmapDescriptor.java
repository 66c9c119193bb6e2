// Stand-in for the Baidu map SDK (not the real SDK): a marker's image.
package com.baidu.mapapi.map;

/**
 * A marker image, kept as the drawable resource it was made from.
 */
public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
