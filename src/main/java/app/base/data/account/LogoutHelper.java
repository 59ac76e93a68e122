/*
 * Gives code that holds an activity a logout step, which logout() passes straight to
 * UserManager.getInstance().
 */
package app.base.data.account;

import android.app.Activity;

import app.common.util.user.UserManager;

/**
 * Logs the user out through UserManager.
 */
public class LogoutHelper {

    private Activity activity;

    public LogoutHelper(Activity activity) {
        this.activity = activity;
    }

    public void logout() {
        UserManager.getInstance().logout();
    }
}
