/*
 * Builds the maps and JSON text handed to the Flutter side. getSession reads uid and sid from the
 * "userInfo" preferences, build(context) wraps them as {session}, and build(context, route, data)
 * adds route and data and returns JSON text. A missing uid or sid comes out as "", never null,
 * because PreferenceUtils.getString defaults to "".
 */
package app.common.flutter.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.common.util.LogUtil;
import app.common.util.PreferenceUtils;

/**
 * Builds what the Flutter side receives: the session, and the "route" extra of a Flutter host.
 */
public class RouteBuilder {

    /**
     * {uid, sid} from the "userInfo" preferences.
     */
    public static Map<String, Object> getSession(Context context) {
        Map<String, Object> session = new HashMap<>();
        session.put("uid", PreferenceUtils.getString(context, "userInfo", "uid"));
        session.put("sid", PreferenceUtils.getString(context, "userInfo", "sid"));
        return session;
    }

    /**
     * {session: {uid, sid}}.
     */
    public static Map<String, Object> build(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("session", getSession(context));
        return map;
    }

    /**
     * JSON text of build(context) plus "route" and "data", for example
     * {"session":{"uid":"","sid":""},"route":"cart","data":{}}.
     */
    public static String build(Context context, String route, Map<String, Object> data) {
        // The preferences are read on each call, so the text carries the session saved at that
        // moment.
        JSONObject json = new JSONObject(build(context));
        try {
            json.put("route", route);
            // JSONObject.wrap turns the data map into a JSONObject, and a null data becomes JSON
            // null. A JSONException is only logged, so the text is still returned even if it lacks
            // route or data.
            json.put("data", JSONObject.wrap(data));
        } catch (JSONException e) {
            LogUtil.error("===RouteBuilder===" + e);
        }
        return json.toString();
    }
}
