/*
 * Starts the update check by passing the activity to the shared VersionManager; the result goes to
 * whatever callback that manager holds.
 */
package app.common.api.model;

import android.app.Activity;

/**
 * The update check: asks VersionManager to check the version.
 */
public class UpdateManager {

    private Activity activity;

    public UpdateManager(Activity activity) {
        this.activity = activity;
    }

    public void checkUpdate() {
        VersionManager.getInstance(activity).check(activity);
    }
}
