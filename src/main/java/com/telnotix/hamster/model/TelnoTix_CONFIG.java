/*
 * fromJson reads url with optString, so a missing key gives "". A null object gives a null
 * configuration.
 */
package com.telnotix.hamster.model;

import org.json.JSONObject;

/**
 * The shop's configuration: url is the customer-service page.
 */
public class TelnoTix_CONFIG {

    private String url;

    public static TelnoTix_CONFIG fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        TelnoTix_CONFIG config = new TelnoTix_CONFIG();
        config.url = json.optString("url");
        return config;
    }

    public String getUrl() {
        return url;
    }
}
