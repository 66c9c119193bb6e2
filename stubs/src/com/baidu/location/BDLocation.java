/*
 * Stand-in for the Baidu location SDK (a device service, not served by any registry): one fix.
 */
package com.baidu.location;

/** A position fix: latitude and longitude in the coordinate type asked for, and an address. */
public class BDLocation {

    private double latitude;

    private double longitude;

    private String addrStr;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }
}
