// Stand-in for the Baidu location SDK (not the real SDK): the listener of LocationClient's fixes.
package com.baidu.location;

/**
 * Receives the fixes of a {@link LocationClient} on the main thread.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
