/*
 * Signs the user out and patches the saved user, touching three places: the application object,
 * the in-memory SessionHolder and the "userInfo" preference file. logout clears all three, so
 * nothing of the old user is left for the next start. updateAvatar reads the serialized user back
 * from preferences, changes it and writes it again, so the change lasts across restarts.
 */
package app.common.util.user;

import android.text.TextUtils;

import com.telnotix.b2b2c.street.TelnoTixApplication;
import com.telnotix.hamster.model.SessionHolder;
import com.telnotix.hamster.model.TelnoTix_USER;

import app.common.util.PreferenceUtils;

/**
 * The logged-in user: logout and the saved user's avatar. Works on the application object.
 */
public class UserManager {

    private static UserManager instance;

    /**
     * Created on first call. The method is synchronized so two threads cannot each build an
     * instance.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * No user in the app, an empty session, and the "userInfo" preferences cleared.
     */
    public void logout() {
        TelnoTixApplication app = TelnoTixApplication.getInstance();
        app.setUser(null);
        // Reset to "", the same value SessionHolder's fields start with, not to null.
        SessionHolder.getInstance().sessionToken = "";
        SessionHolder.getInstance().sessionId = "";

        // Writes null over the serialized user object that updateAvatar reads back.
        PreferenceUtils.put(app, "userInfo", "userInfo", null);
        PreferenceUtils.put(app, "userInfo", "uid", "");
        PreferenceUtils.put(app, "userInfo", "sid", "");
        PreferenceUtils.put(app, "userInfo", "level", "");
        PreferenceUtils.put(app, "userInfo", "email", "");
    }

    /**
     * The saved user with this id gets the new avatar and is saved again.
     */
    public void updateAvatar(String img, String id) {
        TelnoTixApplication app = TelnoTixApplication.getInstance();
        TelnoTix_USER user = (TelnoTix_USER) PreferenceUtils.readObject(app, "userInfo", "userInfo");
        // TextUtils.equals treats two nulls as equal, so a null saved id matches a null id. Any
        // other mismatch leaves the saved user untouched.
        if (user != null && TextUtils.equals(user.getId(), id)) {
            user.setAvatar_img(img);
            // Only the preference copy changes; the user held by the application object is not
            // updated here.
            PreferenceUtils.put(app, "userInfo", "userInfo", user);
        }
    }
}
