// Stand-in for the Baidu location SDK (com.baidu.location.BDLocationListener): receives fixes from LocationClient.
package com.baidu.location;

public interface BDLocationListener {

    /**
     * The fix, or null when there is no location.
     */
    void onReceiveLocation(BDLocation location);
}
