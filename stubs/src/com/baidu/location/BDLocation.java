// Stand-in for the Baidu location SDK (not the real SDK): one position fix.
package com.baidu.location;

/**
 * A fix as {@link LocationClient} reports it: latitude and longitude (in the one coordinate system
 * the stand-ins share with the backend stand-in's data), the accuracy radius in metres and the
 * address text, if the device was given one.
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String addrStr;

    public BDLocation(double latitude, double longitude, float radius, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
