package com.aldelin.linkage.util;

/**
 * Distances between map points.
 */
public class DistanceUtil {

    /** Mean radius of the earth in metres. */
    private static final double EARTH_RADIUS = 6371008.8;

    /**
     * The great-circle distance in metres between two points given as longitude and latitude in
     * degrees (haversine formula).
     */
    public static double getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        double lat1 = Math.toRadians(latitude1);
        double lat2 = Math.toRadians(latitude2);
        double sinHalfLat = Math.sin((lat2 - lat1) / 2);
        double sinHalfLon = Math.sin(Math.toRadians(longitude2 - longitude1) / 2);
        double a = sinHalfLat * sinHalfLat + Math.cos(lat1) * Math.cos(lat2) * sinHalfLon * sinHalfLon;
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
