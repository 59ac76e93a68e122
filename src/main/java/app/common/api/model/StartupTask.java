/*
 * Restores the saved login at startup. start() reads the serialized user from the "userInfo"
 * preferences into the application, and copies the saved sid into SessionHolder, which ApiClient
 * sends with every request.
 */
package app.common.api.model;

import android.app.Activity;

import com.telnotix.b2b2c.street.TelnoTixApplication;
import com.telnotix.hamster.model.SessionHolder;
import com.telnotix.hamster.model.TelnoTix_USER;

import app.common.util.PreferenceUtils;

/**
 * Restores the saved login: the "userInfo" user into the app and its sid into the session.
 */
public class StartupTask {

    private Activity activity;

    public StartupTask(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        TelnoTixApplication app = (TelnoTixApplication) activity.getApplication();
        // With no saved user, readObject gives null and the app's user is set to null; the sid
        // then becomes "".
        app.setUser((TelnoTix_USER) PreferenceUtils.readObject(activity, "userInfo", "userInfo"));
        SessionHolder.getInstance().sessionId = PreferenceUtils.getString(activity, "userInfo", "sid");
    }
}
