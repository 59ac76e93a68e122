/*
 * requestAppPermissions keeps only the permissions not yet held and answers at once if none
 * remain. Otherwise it stores the callback and asks the system. onRequestPermissionsResult then
 * checks the request code and hands the stored callback its answer. Only one callback is held at a
 * time, so a newer request replaces an older one that is still waiting.
 */
package com.telnotix.flutter.host.base;

import android.content.pm.PackageManager;

import com.telnotix.component.view.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.android.FlutterActivity;

/**
 * Base of the Flutter hosts. It asks for runtime permissions on behalf of the hosts and plugins
 * and reports the answer through a PermissionCallback.
 */
public class FlutterBaseActivity extends FlutterActivity {

    /**
     * The request code of requestAppPermissions. No plugin uses it.
     */
    private static final int APP_PERMISSIONS_REQUEST = 10001;

    /**
     * The callback of the request that is waiting for its answer.
     */
    private PermissionCallback permissionCallback;

    /**
     * Answer of requestAppPermissions.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Calls onGranted at once when all the permissions are held. Otherwise it shows the
     * explanation and requests the missing ones; the answer calls onGranted when all of them
     * are granted, else onDenied.
     */
    public void requestAppPermissions(String explanation, PermissionCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Permissions already granted are skipped, so the system prompt lists only the rest.
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        // The explanation is a toast and does not wait; the system prompt follows straight away.
        MessageDialog dialog = new MessageDialog(this, explanation);
        dialog.show();
        permissionCallback = callback;
        requestPermissions(missing.toArray(new String[0]), APP_PERMISSIONS_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The plugins get their answers first.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode != APP_PERMISSIONS_REQUEST || permissionCallback == null) {
            return;
        }
        // Cleared before the call, since the callback may start another request.
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;

        // Starts false for an empty result, which the platform delivers when a request is
        // interrupted, so that case ends in onDenied.
        boolean allGranted = grantResults.length > 0;
        // One denial is enough: results {0, -1} leave allGranted false, and onDenied runs.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
