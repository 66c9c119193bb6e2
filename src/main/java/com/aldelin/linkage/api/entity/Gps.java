/*
 * Holds a WGS-84 latitude and longitude set by the constructor; no method changes them afterwards.
 */
package com.aldelin.linkage.api.entity;

/**
 * A WGS-84 position.
 */
public class Gps {

    private double wgLat;

    private double wgLon;

    public Gps(double wgLat, double wgLon) {
        this.wgLat = wgLat;
        this.wgLon = wgLon;
    }

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }
}
