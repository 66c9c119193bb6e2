package com.aldelin.linkage.util;

public class TimeUtil {

    /** How long a fetched value stays fresh. */
    public static final long EXPIRE_TIME = 60 * 1000L;

    /**
     * True when more than EXPIRE_TIME has passed since lastTime (a System.currentTimeMillis()
     * value); 0 is always expired.
     */
    public static boolean isExpired(long lastTime) {
        return System.currentTimeMillis() - lastTime > EXPIRE_TIME;
    }
}
