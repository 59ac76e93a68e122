package app.flutter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.*;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.telnotix.flutter.host.TelnoTixFlutterMainActivity;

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
        assertEquals("landscape", dart(host, "", "OrientationChange", null).result);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.getRequestedOrientation());

        dart(host, "", "PhoneNumber", map("phone", "10086"));
        assertEquals(43002, shadowOf(host).getLastRequestedPermission().requestCode);
        shadowOf(host).clearNextStartedActivities();
        grant(Manifest.permission.CALL_PHONE);
        host.onRequestPermissionsResult(43002, new String[]{Manifest.permission.CALL_PHONE}, new int[1]); // granted (0)
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, started.getAction());
        assertEquals("10086", started.getDataString());
    }

    @Test
    public void discoverModulesAreSavedOnlyWhenChanged() {
        List<Object> defaults = Arrays.asList(map("open_type", "topic"), map("open_type", "coupon_home"),
                map("open_type", "seller"), map("open_type", "goods_suggest"));
        List<Object> changed = Arrays.asList(map("open_type", "seller"));
        assertEquals(map("modules", defaults, "opened_modules", null),
                dart(host, "", "HomeDiscoverModules", null).result);

        assertFalse(dart(host, "", "SaveHomeDiscoverModules", map("opened_modules", defaults)).replied);
        assertEquals(true, dart(host, "", "SaveHomeDiscoverModules", map("opened_modules", changed)).result);
        assertEquals(true, dart(host, "", "SaveOpenedHomeDiscoverModules", map("opened_modules", defaults)).result);
        assertFalse(dart(host, "", "SaveOpenedHomeDiscoverModules", map("opened_modules", defaults)).replied);
        assertEquals(true, dart(host, "", "SaveOpenedHomeDiscoverModules", map("opened_modules", changed)).result);
        assertEquals(map("modules", changed, "opened_modules", changed),
                dart(host, "", "HomeDiscoverModules", null).result);
    }
}
