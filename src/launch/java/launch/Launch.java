/*
 * Runs the app under Robolectric's JUnit runner and drives it as a script. run() starts
 * ShopApiServer, stores its base URL as the "api_url" setting, grants the permissions the app
 * requests and builds TelnoTixFlutterMainActivity from the package's launch intent. It then sends
 * each non-blank line of the file named by the "calls" system property through the DartExecutor of
 * the activity on top of hosts. report() runs after the launch and after every call: it idles the
 * main looper, prints new toasts, a new dialog, the messages queued toward Dart and the activities
 * started or finished, and keeps hosts in step with them. main exits with 0 only when the test
 * passed.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import com.telnotix.flutter.host.TelnoTixFlutterMainActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import app.common.util.PreferenceUtils;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import shopapi.ShopApiServer;

/**
 * Starts the app with Robolectric as its device. It does the host's part and no more: starts the shop API
 * replacement on 127.0.0.1 and points the "api_url" setting at it, grants the permissions that the app asks
 * for, starts TelnoTixFlutterMainActivity as the launcher does, then plays the Dart side: each JSON line
 * {"channel", "method", "args"} of the file named by -Dcalls is delivered to the top activity's engine. It
 * prints each reply, every screen started (a Flutter host started becomes the top activity), each message
 * shown and every call that Java sent to Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /**
     * Flutter host activities, newest on top, and peek() is the one each call goes to. A finished
     * host is removed only while others remain, so hosts never becomes empty.
     */
    private final Deque<Activity> hosts = new ArrayDeque<>();
    /**
     * How many of the application's shown toasts are already printed; report prints only those
     * from index toastsSeen on.
     */
    private int toastsSeen;
    /**
     * The last dialog printed, so the same latest dialog is not printed again by every later
     * report.
     */
    private AlertDialog dialogSeen;
    /**
     * Hosts whose finishing is already printed; Set.add returns false for a repeat, so each finish
     * is printed once.
     */
    private final Set<Activity> finished = new HashSet<>();

    /**
     * Runs this class through JUnitCore from a plain main method and prints the trace of each
     * failure.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The setting is written before the activity is built, because ApiClient reads api_url on
        // each post, so calls made during startup already go to this server.
        ShopApiServer shop = ShopApiServer.start();
        PreferenceUtils.put(app, "setting", "api_url", shop.baseUrl());
        // Grants every permission listed in the app's own package info, so permission checks
        // during the run pass without a prompt.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("start: " + launcher.getComponent().getClassName());
        // setup() takes the activity through its startup lifecycle, and it receives the same
        // intent the launcher would give it.
        hosts.push(Robolectric.buildActivity(TelnoTixFlutterMainActivity.class, launcher).setup().get());
        report();

        // Without -Dcalls the property is "" and only the launch is reported.
        String calls = System.getProperty("calls", "");
        if (!calls.isEmpty()) {
            for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
                // Blank lines are skipped; any other line must be one JSON object, or new
                // JSONObject throws and the test fails.
                if (line.trim().isEmpty()) {
                    continue;
                }
                JSONObject call = new JSONObject(line);
                System.out.println("call: " + line);
                // A JSON null "args" is passed as Java null, and a missing "args" also gives null
                // from opt; optString gives "" for a missing channel or method.
                DartExecutor.Reply reply = engine(hosts.peek()).call(call.optString("channel"),
                        call.optString("method"), call.opt("args") == JSONObject.NULL ? null : call.opt("args"));
                // The reply is read after report, so an answer posted back during report's idling
                // counts; otherwise "(none yet)" is printed.
                report();
                // The checks run in this order: no answer yet, then notImplemented, then an error
                // code, else the result wrapped as JSON text.
                System.out.println("reply: " + (!reply.replied ? "(none yet)" : reply.notImplemented ? "notImplemented"
                        : reply.errorCode != null ? "error " + reply.errorCode : JSONObject.wrap(reply.result)));
            }
        }
        shop.stop();
    }

    /**
     * The cast needs every host to be a FlutterActivity; report pushes only classes that pass that
     * test.
     */
    private static DartExecutor engine(Activity host) {
        return ((FlutterActivity) host).getFlutterEngine().getDartExecutor();
    }

    /** Lets background work answer, then prints what happened since the last report. */
    private void report() throws Exception {
        // Thirty rounds of idling with 50 ms sleeps give background threads, such as ApiClient's
        // request threads, about 1.5 s to post results to the main looper, where idle() runs them.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Prints only the toasts added since the previous report, reading each toast's text from
        // its shadow by reflection.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("message: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the latest dialog is checked, so if two dialogs appear between reports only the
        // second is printed.
        if (dialog != null && dialog != dialogSeen) {
            dialogSeen = dialog;
            ShadowAlertDialog shadow = Shadow.extract(dialog);
            System.out.println("dialog: " + shadow.getTitle() + " / " + shadow.getMessage());
        }
        boolean hostStarted = false;
        // Loops over a copy because the loop pushes started hosts onto hosts and removes finished
        // ones from it.
        for (Activity host : new ArrayList<>(hosts)) {
            for (DartExecutor.Sent sent : engine(host).sent()) {
                System.out.println("to dart: [" + sent.channel + "] " + sent.call.method + " " + JSONObject.wrap(sent.call.arguments));
            }
            // Clearing after printing keeps a later report from printing the same messages again.
            engine(host).sent().clear();
            Intent started;
            while ((started = shadowOf(host).getNextStartedActivity()) != null) {
                // An intent with no component is named by its action; for example, the ACTION_VIEW
                // intent from VersionManager.showUpdate prints "android.intent.action.VIEW".
                String name = started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
                System.out.println("started: " + name + " " + extras(started.getExtras()));
                // An implicit intent maps to Object, which fails the FlutterActivity test, so only
                // explicit intents to Flutter hosts are built; Class.forName throws for a
                // component class that cannot be loaded.
                Class<?> type = started.getComponent() != null ? Class.forName(name) : Object.class;
                if (FlutterActivity.class.isAssignableFrom(type)) {
                    hosts.push(Robolectric.buildActivity(type.asSubclass(Activity.class), started).setup().get());
                    hostStarted = true;
                }
            }
            // A host that finishes is reported once, and it leaves hosts only while another
            // remains, so peek() always has a target.
            if (host.isFinishing() && finished.add(host)) {
                System.out.println("finished: " + host.getClass().getName());
                if (hosts.size() > 1) {
                    hosts.remove(host);
                }
            }
        }
        // A newly built host may start work or activities of its own, so report runs again until a
        // pass starts no new host.
        if (hostStarted) {
            report();
        }
    }

    /**
     * Renders an intent's extras as JSON text, passing each value through JSONObject.wrap; null
     * extras give "{}".
     */
    private static String extras(Bundle extras) {
        JSONObject json = new JSONObject();
        if (extras != null) {
            for (String key : extras.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(extras.get(key)));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return json.toString();
    }
}
