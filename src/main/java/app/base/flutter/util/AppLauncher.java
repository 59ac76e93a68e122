/*
 * Looks at other packages through the PackageManager: isInstalled tests whether the package's info
 * can be read, and launchApp starts the package's launch intent when it has one.
 */
package app.base.flutter.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Other apps on the device: whether one is installed, and starting it.
 */
public class AppLauncher {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for the bare package info; only NameNotFoundException is taken to mean
            // the package is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the app's launch intent; does nothing when it has none.
     */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
