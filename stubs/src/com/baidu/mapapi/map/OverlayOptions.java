// Stand-in for the Baidu map SDK (not the real SDK): the description of something to draw on the map.
package com.baidu.mapapi.map;

/**
 * Describes an overlay; {@link BaiduMap#addOverlay} makes the overlay from it.
 */
public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
