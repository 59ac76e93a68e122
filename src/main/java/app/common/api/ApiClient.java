/*
 * Sends shop API requests and brings the answers back to the main thread. On the caller's thread,
 * post builds the URL from the current base URL, merges the caller's params with a session map
 * holding SessionHolder's sid, and serializes the body to JSON. A new thread then runs request,
 * and mainHandler hands the ApiResult to the listener. Network and JSON failures never reach the
 * listener as exceptions, only as a status 0 result.
 */
package app.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telnotix.consts.AppConfig;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.SessionHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.util.LogUtil;
import app.common.util.PreferenceUtils;

/**
 * Client of the shop API. Each call POSTs {"session": {"sid": ...}, ...params} as JSON to the base
 * URL plus the endpoint on a background thread, and hands the ApiResult to its listener on the main
 * thread. A network or parse failure gives a status 0 result.
 */
public class ApiClient {

    /**
     * Receives the result of a call, on the main thread.
     */
    public interface Listener {
        void onResult(ApiResult result);
    }

    private final Context context;
    /**
     * Bound to the main looper, so listeners run on the main thread whichever thread called post.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ApiClient(Context context) {
        this.context = context;
    }

    /**
     * The "setting" preferences' api_url when it is set, else AppConfig.getApiUrl().
     */
    private String getBaseUrl() {
        String apiUrl = PreferenceUtils.getString(context, "setting", "api_url");
        if (TextUtils.isEmpty(apiUrl)) {
            return AppConfig.getApiUrl();
        }
        return apiUrl;
    }

    /**
     * Posts params plus the session to base URL + endpoint.
     */
    public void post(String endpoint, Map<String, Object> params, final Listener listener) {
        final String url = getBaseUrl() + endpoint;

        Map<String, Object> session = new HashMap<>();
        session.put("sid", SessionHolder.getInstance().sessionId);
        // The params map is copied, so the caller's map is left unchanged, and a "session" key in
        // params is replaced by the session map.
        Map<String, Object> body = new HashMap<>(params);
        body.put("session", session);
        // The JSON text is built before the thread starts, so the request carries the params and
        // sid as they were at the time of the call.
        final String text = new JSONObject(body).toString();

        new Thread(new Runnable() {
            @Override
            public void run() {
                final ApiResult result = request(url, text);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on the background thread. An HTTP error status makes getInputStream throw an
     * IOException, so it lands in the same catch as a network failure.
     */
    private static ApiResult request(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }

            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    reply.write(buffer, 0, count);
                }
            }
            connection.disconnect();

            // The whole reply is decoded as UTF-8 and must be a single JSON object, which
            // ApiResult.fromJson turns into the result.
            return ApiResult.fromJson(new JSONObject(new String(reply.toByteArray(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            LogUtil.error("api " + url + " failed: " + e);
            // Status 0 with null data stands for every failure; callers read data only after
            // checking for status 1.
            return new ApiResult(0, null);
        }
    }
}
