// Stand-in for androidx.core (ActivityCompat): hands the permission request on to the platform.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * Asks for the permissions; the answer comes back in the activity's onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Permission names are not checked here, unlike androidx, which throws
        // IllegalArgumentException for a null or empty one.
        activity.requestPermissions(permissions, requestCode);
    }
}
