/*
 * Stand-in for the Baidu location SDK (a device service, not served by any registry): the options
 * a LocationClient is started with.
 */
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;

    String coorType = "gcj02";

    /** Milliseconds between fixes; below 1000 means one fix per start/requestLocation. */
    int scanSpan;

    boolean isNeedAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
