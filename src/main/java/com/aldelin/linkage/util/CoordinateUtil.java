/*
 * bd09ToWgs84 runs the two stages in turn. outOfChina decides whether the second stage applies,
 * and the two transform polynomials give the GCJ-02 offset, which is scaled to degrees using the
 * ellipsoid constants. There is no state beyond constants.
 */
package com.aldelin.linkage.util;

import com.aldelin.linkage.api.entity.Gps;

/**
 * Converts Baidu map coordinates (BD-09) to WGS-84: BD-09 to GCJ-02, then GCJ-02 to WGS-84 by
 * subtracting the GCJ-02 offset taken at the point (accurate to a few metres).
 */
public class CoordinateUtil {

    private static final double PI = Math.PI;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    /** Krasovsky 1940 ellipsoid: semi-major axis and eccentricity squared. */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public static Gps bd09ToWgs84(double bdLat, double bdLon) {
        // BD-09 -> GCJ-02
        double x = bdLon - 0.0065;
        double y = bdLat - 0.006;
        // z and theta are the polar radius and angle of the shifted point, each nudged by a small
        // sine or cosine term; turning them back into x and y gives the GCJ-02 point.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double gcjLon = z * Math.cos(theta);
        double gcjLat = z * Math.sin(theta);
        // GCJ-02 -> WGS-84
        if (outOfChina(gcjLat, gcjLon)) {
            // Outside the box the GCJ-02 point is returned as it is, so such input goes through
            // the first stage only.
            return new Gps(gcjLat, gcjLon);
        }
        // Both polynomials take offsets from 105 degrees east and 35 degrees north; the lines
        // below turn their results into degrees of latitude and longitude.
        double dLat = transformLat(gcjLon - 105.0, gcjLat - 35.0);
        double dLon = transformLon(gcjLon - 105.0, gcjLat - 35.0);
        double radLat = gcjLat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian radius of curvature at this latitude, A(1-EE)/(1-EE sin^2)^1.5,
        // with 180/PI turning the arc into degrees.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        // Longitude uses the radius of the parallel, the prime-vertical radius A/sqrt(1-EE sin^2)
        // times cos(lat).
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        // The offset is measured at the GCJ-02 point rather than the unknown WGS-84 point; this
        // single step is the approximation the class comment's accuracy refers to.
        return new Gps(gcjLat - dLat, gcjLon - dLon);
    }

    /** GCJ-02 applies inside China only. */
    private static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
