/*
 * Fetches "shop/config" on each load(). On status 1 it parses the data object into a
 * TelnoTix_CONFIG and stores it on the application through setShopConfig. Any other status leaves
 * the stored config as it was and notifies no one.
 */
package app.common.api.model;

import android.app.Activity;

import com.telnotix.b2b2c.street.TelnoTixApplication;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.TelnoTix_CONFIG;

import java.util.HashMap;

import org.json.JSONObject;

import app.common.api.ApiClient;

/**
 * Loads the shop's configuration into the app.
 */
public class ConfigLoader {

    private Activity activity;

    public ConfigLoader(Activity activity) {
        this.activity = activity;
    }

    public void load() {
        new ApiClient(activity).post("shop/config", new HashMap<String, Object>(), new ApiClient.Listener() {
            @Override
            public void onResult(ApiResult result) {
                if (result.getStatus() == 1) {
                    // The cast requires the activity's application to be a TelnoTixApplication.
                    TelnoTixApplication app = (TelnoTixApplication) activity.getApplication();
                    app.setShopConfig(TelnoTix_CONFIG.fromJson((JSONObject) result.getData()));
                }
            }
        });
    }
}
