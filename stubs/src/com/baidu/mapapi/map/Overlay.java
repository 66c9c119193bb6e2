// Stand-in for the Baidu map SDK (not the real SDK): something drawn on the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

/**
 * An overlay on a map, with the extra information the app attaches to it.
 */
public abstract class Overlay {

    private Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
