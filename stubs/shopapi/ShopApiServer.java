/*
 * Stand-in for the shop's API server, which can't be had here: a small JDK HttpServer on
 * 127.0.0.1 that answers the app's POST JSON calls from its own data (shop-data.json).
 */
package shopapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers {"status": 1, "data": ...} or {"status": 0, "error": {"message": ...}} for
 * v2/shop/region/search, address/list, shop/config and app/version.
 */
public class ShopApiServer {

    private final HttpServer server;
    private final JSONObject data;

    private ShopApiServer(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /**
     * Starts a server on the data file /shopapi/shop-data.json of the class path.
     */
    public static ShopApiServer start() throws IOException, JSONException {
        try (InputStream in = ShopApiServer.class.getResourceAsStream("/shopapi/shop-data.json")) {
            return start(new JSONObject(new String(readAll(in), StandardCharsets.UTF_8)));
        }
    }

    /**
     * Starts a server on the given data (same shape as shop-data.json).
     */
    public static ShopApiServer start(JSONObject data) throws IOException {
        return new ShopApiServer(data);
    }

    /**
     * "http://127.0.0.1:PORT/", the base URL the app's client puts the endpoint after.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(1);
        JSONObject reply;
        try {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            reply = reply(endpoint, request);
        } catch (JSONException e) {
            reply = error(e.toString());
        }

        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject reply(String endpoint, JSONObject request) throws JSONException {
        switch (endpoint) {
            case "v2/shop/region/search":
                return regionSearch(request.optString("keywords"));
            case "address/list":
                JSONObject session = request.optJSONObject("session");
                String sid = session == null ? "" : session.optString("sid");
                String userId = data.getJSONObject("sessions").optString(sid, null);
                if (userId == null) {
                    return error("unknown session");
                }
                JSONArray addresses = data.getJSONObject("addresses").optJSONArray(userId);
                return success(addresses == null ? new JSONArray() : addresses);
            case "shop/config":
                return success(data.getJSONObject("config"));
            case "app/version":
                return success(data.getJSONObject("version"));
            default:
                return error("unknown endpoint: " + endpoint);
        }
    }

    /**
     * The chain from the top-level region down to the one named keywords.
     */
    private JSONObject regionSearch(String keywords) throws JSONException {
        JSONArray regions = data.getJSONArray("regions");
        JSONObject region = findRegion(regions, "region_name", keywords);
        if (region == null) {
            return error("unknown region: " + keywords);
        }
        List<JSONObject> chain = new ArrayList<>();
        while (region != null) {
            JSONObject item = new JSONObject();
            item.put("region_id", region.getInt("region_id"));
            item.put("region_name", region.getString("region_name"));
            chain.add(item);
            int parentId = region.optInt("parent_id");
            region = parentId == 0 ? null : findRegion(regions, "region_id", String.valueOf(parentId));
        }
        Collections.reverse(chain);
        return success(new JSONArray(chain));
    }

    private static JSONObject findRegion(JSONArray regions, String field, String value) {
        for (int i = 0; i < regions.length(); i++) {
            JSONObject region = regions.optJSONObject(i);
            if (region.optString(field).equals(value)) {
                return region;
            }
        }
        return null;
    }

    private static JSONObject success(Object value) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("status", 1);
        reply.put("data", value);
        return reply;
    }

    private static JSONObject error(String message) {
        try {
            JSONObject reply = new JSONObject();
            reply.put("status", 0);
            reply.put("error", new JSONObject().put("message", message));
            return reply;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
