package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.common.util.PreferenceUtils;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import shopapi.ShopApiServer;

/** Plays the Dart side and the host for the tests. */
public final class TestSupport {

    public static final String PLUGIN = "com.telnotix.b2b2c/plugin";

    /**
     * Once started, the same server is handed to every later test in the run; nothing here stops
     * it.
     */
    private static ShopApiServer shop;

    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Dart calls the method on the host's channel. */
    public static DartExecutor.Reply dart(Activity host, String channel, String method, Object arguments) {
        // The host must be a FlutterActivity whose onCreate has run: another class throws
        // ClassCastException, and before onCreate the engine is null.
        DartExecutor.Reply reply = ((FlutterActivity) host).getFlutterEngine().getDartExecutor().call(channel, method, arguments);
        // Replies that handlers post to the main looper have arrived once this returns; replies
        // from background threads may still be pending, which await covers.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** The arguments of each call with this method name that Java sent to Dart on the host. */
    public static List<Object> sent(Activity host, String method) {
        List<Object> arguments = new ArrayList<>();
        // Entries come in send order, so repeated calls give repeated entries; the channel is not
        // compared, so a method of that name on any channel counts.
        for (DartExecutor.Sent sent : ((FlutterActivity) host).getFlutterEngine().getDartExecutor().sent()) {
            MethodCall call = sent.call;
            if (call.method.equals(method)) {
                arguments.add(call.arguments);
            }
        }
        return arguments;
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Expects alternating String keys and values: map("id", 3, "name", "x") gives {id=3,
        // name=x}. An odd count throws ArrayIndexOutOfBoundsException, a non-String key throws
        // ClassCastException, and a repeated key keeps its later value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Idles the main looper until the condition holds: background work answers there. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Ten-second limit; fail throws AssertionError and so ends the loop, after the condition
        // was checked once more past the limit.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The pause lets background threads move on before the next idle.
            Thread.sleep(20);
        }
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Points the app's API client at the shop server on this machine. */
    public static ShopApiServer useShop(ShopApiServer server) {
        // Stored in the "setting" preferences under "api_url"; the server is returned so a call
        // can be chained.
        PreferenceUtils.put(context(), "setting", "api_url", server.baseUrl());
        return server;
    }

    /** The shop server on its own data file, started once. */
    public static ShopApiServer shop() throws Exception {
        // Not synchronized: the first call starts the server, and later calls get the same one.
        if (shop == null) {
            shop = ShopApiServer.start();
        }
        // The preference is set again on every call, so it holds even after a test has cleared
        // preferences.
        return useShop(shop);
    }
}
