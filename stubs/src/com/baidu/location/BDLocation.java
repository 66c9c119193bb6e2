// Stand-in for the Baidu location SDK (not served by any registry): only the members the app calls.
package com.baidu.location;

import java.util.Locale;

/**
 * One fix. The stand-in has no geocoder: the address, when asked for, is system property
 * "stub.address" or else the position as text.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String address;

    BDLocation(double latitude, double longitude, boolean needAddress) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = needAddress ? System.getProperty("stub.address",
                String.format(Locale.US, "%.4f,%.4f", latitude, longitude)) : null;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return 10f;
    }

    public String getAddrStr() {
        return address;
    }
}
