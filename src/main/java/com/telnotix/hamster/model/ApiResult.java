package com.telnotix.hamster.model;

import org.json.JSONObject;

/**
 * The answer of one shop API call: {"status": 1, "data": ...} or {"status": 0, "error": {...}}.
 * A network or parse failure is a status 0 result too.
 */
public class ApiResult {

    private int status;
    private Object data;
    private JSONObject error;

    public ApiResult(int status, Object data, JSONObject error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    public static ApiResult fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new ApiResult(json.optInt("status"), json.opt("data"), json.optJSONObject("error"));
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

    public JSONObject getError() {
        return error;
    }
}
