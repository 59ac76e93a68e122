/*
 * fromJson reads the id with optInt and the name with optString, so a missing id is 0 and a
 * missing name is "". A null object gives null.
 */
package com.telnotix.hamster.model;

import org.json.JSONObject;

/**
 * One region of a region search's chain.
 */
public class TelnoTix_REGION_DETAIL {

    private int region_id;
    private String region_name;

    public static TelnoTix_REGION_DETAIL fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        TelnoTix_REGION_DETAIL region = new TelnoTix_REGION_DETAIL();
        region.region_id = json.optInt("region_id");
        region.region_name = json.optString("region_name");
        return region;
    }

    public int getRegion_id() {
        return region_id;
    }

    public String getRegion_name() {
        return region_name;
    }
}
