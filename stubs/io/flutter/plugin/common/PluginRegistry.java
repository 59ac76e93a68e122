/* Stand-in for the Flutter engine's PluginRegistry listener interfaces (not served here). */
package io.flutter.plugin.common;

import android.content.Intent;

/**
 * Only the two listener interfaces of Flutter's PluginRegistry.
 */
public interface PluginRegistry {

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
