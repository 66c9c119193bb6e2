// Stand-in for the Baidu location SDK (not the real SDK): the options of a LocationClient.
package com.baidu.location;

/**
 * The options the app sets. The stand-in device has one position in one coordinate system, so it
 * keeps them without acting on them, except that an address is reported only when asked for.
 */
public class LocationClientOption {

    boolean openGps;
    String coorType;
    int scanSpan;
    boolean needAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
