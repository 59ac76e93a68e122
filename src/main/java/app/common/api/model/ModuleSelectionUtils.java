/*
 * Holds two separate jobs. queryRegion posts the district as "keywords" to the region search
 * endpoint; on status 1 it replaces regions and sets regionId from the last entry, and it notifies
 * the callback whatever the status. loadDefaults and apply form a pair: loadDefaults fills modules
 * with four open types, and apply saves them to the "modules" preferences only when nothing is
 * saved there yet. Calling apply before loadDefaults does nothing.
 */
package app.common.api.model;

import android.app.Activity;

import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.TelnoTix_REGION_DETAIL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import app.common.api.ApiClient;
import app.common.api.model.listener.ApiCallback;
import app.common.util.PreferenceUtils;

/**
 * Looks up the chain of regions of a district name, and keeps the default discover modules.
 */
public class ModuleSelectionUtils {

    public static final String REGION_SEARCH = "v2/shop/region/search";

    /**
     * The regions of the last successful search, top level first.
     */
    public List<TelnoTix_REGION_DETAIL> regions = new ArrayList<>();
    /**
     * The id of the last region in regions.
     */
    public int regionId;

    private Activity activity;
    private ApiCallback callback;
    private ArrayList<HashMap<String, Object>> modules = new ArrayList<>();

    public ModuleSelectionUtils(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(ApiCallback callback) {
        this.callback = callback;
    }

    public void queryRegion(String district) {
        Map<String, Object> params = new HashMap<>();
        params.put("keywords", district);
        new ApiClient(activity).post(REGION_SEARCH, params, new ApiClient.Listener() {
            @Override
            public void onResult(ApiResult result) {
                if (result.getStatus() == 1) {
                    JSONArray data = (JSONArray) result.getData();
                    List<TelnoTix_REGION_DETAIL> found = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        found.add(TelnoTix_REGION_DETAIL.fromJson(data.optJSONObject(i)));
                    }
                    regions = found;
                    if (!found.isEmpty()) {
                        // Regions come top level first, so the last one is the deepest level; an
                        // empty result keeps the previous regionId.
                        regionId = found.get(found.size() - 1).getRegion_id();
                    }
                }
                if (callback != null) {
                    callback.onApiResponse(REGION_SEARCH, "POST", result);
                }
            }
        });
    }

    /**
     * The default discover modules: one {"open_type": X} for each of find's open types.
     */
    public void loadDefaults() {
        // A fresh list on each call, so repeated calls never add duplicate entries.
        modules = new ArrayList<>();
        // Each module is a map with one key, such as {"open_type": "topic"}; HashMap and String
        // are Serializable, so PreferenceUtils.put can store the list.
        for (String openType : new String[]{"topic", "coupon_home", "seller", "goods_suggest"}) {
            HashMap<String, Object> module = new HashMap<>();
            module.put("open_type", openType);
            modules.add(module);
        }
    }

    /**
     * Saves the loaded modules under "modules"/"shop_module" when none are saved yet.
     */
    public void apply() {
        // An empty list means loadDefaults has not run, so nothing is saved.
        if (modules.isEmpty()) {
            return;
        }
        // readObject returns null both for an absent key and for stored text it cannot read back,
        // so unreadable saved modules are overwritten as well.
        if (PreferenceUtils.readObject(activity, "modules", "shop_module") == null) {
            PreferenceUtils.put(activity, "modules", "shop_module", modules);
        }
    }
}
