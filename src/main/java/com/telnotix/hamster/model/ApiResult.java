/*
 * Holds the status and raw data of one answer. fromJson reads them with optInt and opt, so a
 * missing status becomes 0 and missing data becomes null. A null JSON object gives a null result.
 */
package com.telnotix.hamster.model;

import org.json.JSONObject;

/**
 * The answer of one shop API call: {"status": 1, "data": ...} or {"status": 0, "error": {...}}.
 * A network or parse failure is a status 0 result too.
 */
public class ApiResult {

    private int status;
    private Object data;

    public ApiResult(int status, Object data) {
        this.status = status;
        this.data = data;
    }

    public static ApiResult fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new ApiResult(json.optInt("status"), json.opt("data"));
    }

    public int getStatus() {
        return status;
    }

    /**
     * The "data" value as it came: a JSONObject, a JSONArray or null.
     */
    public Object getData() {
        return data;
    }
}
