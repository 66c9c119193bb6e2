// Stand-in for the Baidu location SDK (not the real SDK): the device's position, set by a system property.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A location client whose device stands at the position given by the system property
 * "stub.location" ("lat,lon"; default {@value #DEFAULT_LOCATION}, in 杭州; "none": no fix can be
 * had). While started, each start() and requestLocation() reports one fix to the registered
 * listeners on the main thread, and again every scan span of 1000 ms or more. The fix carries the
 * address (the system property "stub.address", else the position as text) when the option asks
 * for an address.
 */
public class LocationClient {

    public static final String DEFAULT_LOCATION = "30.2500,120.1600";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Reports a fix on the main thread, unless the client is stopped by then.
     */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started || "none".equals(System.getProperty("stub.location"))) {
                    return;
                }
                BDLocation location = currentLocation();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
                if (option.scanSpan >= 1000) {
                    mainHandler.postDelayed(this, option.scanSpan);
                }
            }
        });
        return 0;
    }

    private BDLocation currentLocation() {
        String[] parts = System.getProperty("stub.location", DEFAULT_LOCATION).split(",");
        double latitude = Double.parseDouble(parts[0].trim());
        double longitude = Double.parseDouble(parts[1].trim());
        String address = option.needAddress
                ? System.getProperty("stub.address", String.format("%.4f,%.4f", latitude, longitude)) : null;
        return new BDLocation(latitude, longitude, 0f, address);
    }
}
