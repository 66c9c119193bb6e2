// Stand-in for the Baidu location SDK (not served by any registry): only the members the app calls.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's position source. The position is system property "stub.location" = "lat,lon"
 * (bd09ll; default 30.2500,120.1600); "none" means no fix can be had. After start() a fix is
 * posted to the registered listeners on the main thread, again every scan span while started.
 */
public class LocationClient {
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
            String setting = System.getProperty("stub.location", "30.2500,120.1600");
            if (!"none".equals(setting)) {
                String[] latLon = setting.split(",");
                BDLocation fix = new BDLocation(Double.parseDouble(latLon[0].trim()),
                        Double.parseDouble(latLon[1].trim()), option.needAddress);
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
            if (option.scanSpan >= 1000) {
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
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
