// Stand-in for the Baidu location SDK (not the real SDK): the device's position, set by a system property.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A location client whose device stands at the position given by the system property
 * "stub.location" ("lat,lon"; default {@value #DEFAULT_LOCATION}, in 杭州). While started, each
 * start() and requestLocation() reports one fix to the registered listeners on the main thread.
 * The fix carries the address in the system property "stub.address" when the option asks for an
 * address.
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
                if (!started) {
                    return;
                }
                BDLocation location = currentLocation();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
        return 0;
    }

    private BDLocation currentLocation() {
        String[] parts = System.getProperty("stub.location", DEFAULT_LOCATION).split(",");
        double latitude = Double.parseDouble(parts[0].trim());
        double longitude = Double.parseDouble(parts[1].trim());
        String address = option.needAddress ? System.getProperty("stub.address") : null;
        return new BDLocation(latitude, longitude, 0f, address);
    }
}
