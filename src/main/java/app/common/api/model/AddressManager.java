/*
 * Loads the user's address list from the "address/list" endpoint; the session sid that ApiClient
 * adds identifies the user. refresh() replaces addresses only on status 1, then reports to the
 * callback set by setCallback whatever the status.
 */
package app.common.api.model;

import android.app.Activity;

import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.TelnoTix_ADDRESS;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import app.common.api.ApiClient;
import app.common.api.model.listener.ApiCallback;

/**
 * Loads the addresses of the session's user.
 */
public class AddressManager {

    public static final String ADDRESS_LIST = "address/list";

    /**
     * The addresses of the last successful refresh.
     */
    public ArrayList<TelnoTix_ADDRESS> addresses = new ArrayList<>();

    private Activity activity;
    private ApiCallback callback;

    public AddressManager(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(ApiCallback callback) {
        this.callback = callback;
    }

    public void refresh() {
        // No params are sent, so the session in the body is all that identifies the request.
        new ApiClient(activity).post(ADDRESS_LIST, new HashMap<String, Object>(), new ApiClient.Listener() {
            @Override
            public void onResult(ApiResult result) {
                if (result.getStatus() == 1) {
                    // On status 1 the data is read as a JSON array, and each element becomes a
                    // TelnoTix_ADDRESS.
                    JSONArray data = (JSONArray) result.getData();
                    ArrayList<TelnoTix_ADDRESS> found = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        found.add(TelnoTix_ADDRESS.fromJson(data.optJSONObject(i)));
                    }
                    // The list is replaced whole once parsing ends, so readers never see a
                    // half-filled list and a failed call keeps the previous one.
                    addresses = found;
                }
                // The callback runs on the main thread after addresses is updated, so it can read
                // the new list.
                if (callback != null) {
                    callback.onApiResponse(ADDRESS_LIST, "POST", result);
                }
            }
        });
    }
}
