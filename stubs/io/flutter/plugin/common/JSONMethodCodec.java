/*
 * Stand-in for the Flutter engine's method codecs (not served here). Calls and replies travel as UTF-8 JSON:
 * a call is {"method", "args"}, a reply is [result] or [code, message, details]. Decoded values are Java's:
 * objects become HashMaps and arrays ArrayLists, numbers Integer, Long or Double as JSON gives them, so Dart's
 * small ints arrive as Integer. In this stand-in every channel uses this codec.
 */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JSONMethodCodec {

    public static final JSONMethodCodec INSTANCE = new JSONMethodCodec();

    private JSONMethodCodec() {
    }

    public ByteBuffer encodeMethodCall(MethodCall methodCall) {
        try {
            JSONObject map = new JSONObject();
            map.put("method", methodCall.method);
            map.put("args", JSONObject.wrap(methodCall.arguments));
            return encode(map);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    /**
     * Args become HashMaps and ArrayLists here, where Flutter's codec keeps JSONObject and
     * JSONArray; a missing method name gives an empty string, where Flutter throws
     * IllegalArgumentException.
     */
    public MethodCall decodeMethodCall(ByteBuffer message) {
        JSONObject map = (JSONObject) decode(message);
        return new MethodCall(map.optString("method"), toJava(map.opt("args")));
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return encode(new JSONArray().put(JSONObject.wrap(result)));
    }

    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return encode(new JSONArray().put(errorCode).put(JSONObject.wrap(errorMessage)).put(JSONObject.wrap(errorDetails)));
    }

    /** One element for a success reply, three (code, message, details) for an error. */
    @SuppressWarnings("unchecked")
    public List<Object> decodeEnvelope(ByteBuffer envelope) {
        // Returns the raw envelope list, where Flutter's decodeEnvelope returns the result itself
        // and throws FlutterException for an error.
        return (List<Object>) toJava(decode(envelope));
    }

    private static ByteBuffer encode(Object json) {
        byte[] bytes = String.valueOf(json).getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        buffer.rewind();
        return buffer;
    }

    private static Object decode(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.duplicate().get(bytes);
        try {
            return new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue();
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    private static Object toJava(Object json) {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.opt(key)));
            }
            return map;
        } else if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.opt(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
