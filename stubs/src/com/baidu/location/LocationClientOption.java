// Stand-in for the Baidu location SDK (not served by any registry): only the members the app calls.
package com.baidu.location;

/**
 * How a {@link LocationClient} reports: the interval between fixes and whether a fix carries an
 * address. The stand-in has one position source, so GPS and the coordinate type are only kept.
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

    /** Milliseconds between fixes; below 1000 there is one fix per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
