/*
 * fromJson reads id with optInt and the text fields with optString, so missing keys give 0 and ""
 * instead of an exception. A null object gives null.
 */
package com.telnotix.hamster.model;

import org.json.JSONObject;

/**
 * One of the user's addresses. district holds the address's region id as text.
 */
public class TelnoTix_ADDRESS {

    private int id;
    private String district;
    private String address;

    public static TelnoTix_ADDRESS fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        TelnoTix_ADDRESS address = new TelnoTix_ADDRESS();
        address.id = json.optInt("id");
        address.district = json.optString("district");
        address.address = json.optString("address");
        return address;
    }

    public int getId() {
        return id;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
