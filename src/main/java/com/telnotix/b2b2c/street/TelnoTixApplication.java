/*
 * Keeps process-wide state on the Application instance. The user and shop configuration live only
 * in memory, the shop modules are read from preferences, and the public fields are read and
 * written directly by other code. getInstance returns null until onCreate has run. syncVhallUser
 * reports whatever setUser last stored, including null after UserManager.logout.
 */
package com.telnotix.b2b2c.street;

import android.app.Application;

import com.telnotix.hamster.model.TelnoTix_CONFIG;
import com.telnotix.hamster.model.TelnoTix_USER;

import java.util.ArrayList;

import app.common.util.LogUtil;
import app.common.util.PreferenceUtils;

/**
 * The application object. It holds the signed-in user, the shop configuration and a few values
 * the Flutter hosts share.
 */
public class TelnoTixApplication extends Application {

    private static TelnoTixApplication instance;

    /**
     * A URL that the main host opens once and then clears; "" when there is none.
     */
    public String pendingShareUrl = "";

    public boolean hasPendingFlag;

    /**
     * The province and city of the last location fix.
     */
    public String province;

    public String city;

    /**
     * Held in memory only; UserManager.logout sets it back to null.
     */
    private TelnoTix_USER user;

    private TelnoTix_CONFIG shopConfig;

    /**
     * The running application, set in onCreate.
     */
    public static TelnoTixApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, so getInstance returns this object to any code that runs after
        // the application is created.
        instance = this;
    }

    public TelnoTix_USER getUser() {
        return user;
    }

    public void setUser(TelnoTix_USER user) {
        this.user = user;
    }

    public TelnoTix_CONFIG getShopConfig() {
        return shopConfig;
    }

    public void setShopConfig(TelnoTix_CONFIG shopConfig) {
        this.shopConfig = shopConfig;
    }

    /**
     * The shop modules saved under "modules"/"shop_module", or null when none are saved.
     */
    public ArrayList getShopModules() {
        // The stored object is cast without a check, and callers get a raw ArrayList.
        return (ArrayList) PreferenceUtils.readObject(this, "modules", "shop_module");
    }

    /**
     * The live SDK is not part of this program: this only logs the user it would hand over.
     */
    public void syncVhallUser() {
        if (user == null) {
            LogUtil.debug("===syncVhallUser=== no user");
        } else {
            LogUtil.debug("===syncVhallUser=== id=" + user.getId() + " email=" + user.getEmail());
        }
    }
}
