/*
 * fromJson reads version_code with optInt and the three texts with optString, so a missing code is
 * 0 and missing text is "". A null object gives null. version_code is an int, so two versions
 * compare as numbers.
 */
package com.telnotix.hamster.model;

import org.json.JSONObject;

/**
 * The latest app version: its code, name, download url and what is new.
 */
public class TelnoTix_VERSION {

    private int version_code;
    private String version_name;
    private String url;
    private String content;

    public static TelnoTix_VERSION fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        TelnoTix_VERSION version = new TelnoTix_VERSION();
        version.version_code = json.optInt("version_code");
        version.version_name = json.optString("version_name");
        version.url = json.optString("url");
        version.content = json.optString("content");
        return version;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
