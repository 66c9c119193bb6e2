// Stand-in for the Baidu location SDK (not served by any registry): only the members the app calls.
package com.baidu.location;

/**
 * Receives the fixes a {@link LocationClient} reports.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
