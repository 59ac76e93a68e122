/*
 * Holds static app switches (staging and debug flags, the app code) and the fixed API base URL.
 */
package com.telnotix.consts;

/**
 * 静态参数配置
 */

public class AppConfig {

    public static boolean useStaging = false;
    public static boolean debugEnabled = true;

    public static String appCode = "b2b2c";
    public static String getApiUrl() {
            return "https://shop.example/sites/api/";
    }
}
