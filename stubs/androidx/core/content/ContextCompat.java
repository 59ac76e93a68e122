// Stand-in for androidx.core (ContextCompat): hands the permission check on to the platform.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    /**
     * Checks whether this process holds the permission: PackageManager.PERMISSION_GRANTED or
     * PERMISSION_DENIED.
     */
    public static int checkSelfPermission(Context context, String permission) {
        // A null permission is passed straight on here; androidx rejects it first with
        // NullPointerException.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
