/*
 * Robolectric tests that call methods on TelnoTixFlutterMainActivity through the TestSupport dart
 * helper, then check the replies and the activity's side effects. Each test gets a newly built
 * host after shop() runs, and tearDown takes the host through pause, stop and destroy. One test
 * follows a phone call through a denied answer and then a granted one. The other checks that
 * discover-module lists are saved only when they differ from what is stored.
 */
package app.flutter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.*;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.telnotix.flutter.host.TelnoTixFlutterMainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.Arrays;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DevicePluginTest {

    private ActivityController<TelnoTixFlutterMainActivity> controller;
    private TelnoTixFlutterMainActivity host;

    @Before
    public void setUp() throws Exception {
        shop();
        controller = Robolectric.buildActivity(TelnoTixFlutterMainActivity.class).setup();
        host = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void orientationAndPhoneCall() {
        // The orientation call replies "landscape" and must also set the activity's requested
        // orientation.
        assertEquals("landscape", dart(host, "", "OrientationChange", null).result);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.getRequestedOrientation());

        String[] callPhone = {Manifest.permission.CALL_PHONE};
        DartExecutor.Reply denied = dart(host, "", "PhoneNumber", map("phone", "10086"));
        // The phone request asks for the permission under code 43002, and the answers below must
        // repeat that code.
        assertEquals(43002, shadowOf(host).getLastRequestedPermission().requestCode);
        // Cleared first, so the null check below sees only activities started by the answer.
        shadowOf(host).clearNextStartedActivities();
        host.onRequestPermissionsResult(43002, callPhone, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial replies false and starts no call.
        assertEquals(false, denied.result);
        assertNull(shadowOf(host).getNextStartedActivity());

        DartExecutor.Reply granted = dart(host, "", "PhoneNumber", map("phone", "10086"));
        shadowOf(host).clearNextStartedActivities();
        // The permission is also marked granted on the shadow before the answer arrives.
        grant(callPhone);
        host.onRequestPermissionsResult(43002, callPhone, new int[1]); // granted (0)
        Intent started = shadowOf(host).getNextStartedActivity();
        // The grant starts ACTION_CALL with the number as the data, and the pending reply becomes
        // true.
        assertEquals(Intent.ACTION_CALL, started.getAction());
        assertEquals("10086", started.getDataString());
        assertEquals(true, granted.result);
    }

    @Test
    public void discoverModulesAreSavedOnlyWhenChanged() {
        List<Object> defaults = Arrays.asList(map("open_type", "topic"), map("open_type", "coupon_home"),
                map("open_type", "seller"), map("open_type", "goods_suggest"));
        List<Object> changed = Arrays.asList(map("open_type", "seller"));
        // With nothing saved, modules are the four defaults in this order, and opened_modules is
        // null.
        assertEquals(map("modules", defaults, "opened_modules", null),
                dart(host, "", "HomeDiscoverModules", null).result);

        // Saving the defaults over the defaults reports false. The one-module list differs, so it
        // reports true and replaces them.
        assertEquals(false, dart(host, "", "SaveHomeDiscoverModules", map("opened_modules", defaults)).result);
        assertEquals(true, dart(host, "", "SaveHomeDiscoverModules", map("opened_modules", changed)).result);
        // opened_modules is tracked apart from modules. It starts empty, so the first save is
        // true, the same list again is false, and a different list is true.
        assertEquals(true, dart(host, "", "SaveOpenedHomeDiscoverModules", map("opened_modules", defaults)).result);
        assertEquals(false, dart(host, "", "SaveOpenedHomeDiscoverModules", map("opened_modules", defaults)).result);
        assertEquals(true, dart(host, "", "SaveOpenedHomeDiscoverModules", map("opened_modules", changed)).result);
        // Each key now holds the last list saved under it.
        assertEquals(map("modules", changed, "opened_modules", changed),
                dart(host, "", "HomeDiscoverModules", null).result);
    }
}
