/*
 * Stand-in for the Baidu location SDK (a device service, not served by any registry). The device's
 * position is a setting: system property "stub.location" = "lat,lon" (default 30.2500,120.1600, in
 * Hangzhou, one of the seeded areas), taken as given in the coordinate type the option asks for.
 * With an address asked for, the address is the position as text (there is no geocoder here).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reports a fix to its registered listeners, posted on the main thread, on start() and
 * requestLocation(); with a scan span of 1000 ms or more it repeats while started.
 */
public class LocationClient {

    static final String DEFAULT_LOCATION = "30.2500,120.1600";

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final List<BDLocationListener> listeners = new ArrayList<>();

    private LocationClientOption option = new LocationClientOption();

    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentFix();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void requestLocation() {
        if (started) {
            handler.removeCallbacks(report);
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation currentFix() {
        String[] parts = System.getProperty("stub.location", DEFAULT_LOCATION).split(",");
        BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        if (option.isNeedAddress) {
            location.setAddrStr(String.format(Locale.US, "%.4f,%.4f", location.getLatitude(), location.getLongitude()));
        }
        return location;
    }
}
