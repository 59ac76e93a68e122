/*
 * Writes log lines under the tag "TelnoTix": error always goes to Log.e, while debug reaches Log.d
 * only when AppConfig.debugEnabled is true at the moment of the call.
 */
package app.common.util;

import android.util.Log;

import com.telnotix.consts.AppConfig;

/**
 * 日志工具: all lines go to android.util.Log under one tag. Debug lines are written only while
 * AppConfig.debugEnabled is set.
 */
public class LogUtil {

    private static final String TAG = "TelnoTix";

    public static void debug(String msg) {
        if (AppConfig.debugEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
