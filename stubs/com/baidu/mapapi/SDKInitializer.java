// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer): the map SDK is not part of this program;
// initialize only logs.
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public class SDKInitializer {

    public static void initialize(Context context) {
        Log.d("SDKInitializer", "initialize");
    }
}
