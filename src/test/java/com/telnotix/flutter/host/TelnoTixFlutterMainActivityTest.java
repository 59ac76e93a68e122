/*
 * Starts the Flutter main activity against a shop API and checks its start-up and its handling of
 * bus events and location fixes. setUp points the app at the shop and clears the session id, and
 * start builds the host and waits for the shop config. Locations go through the LocationManager
 * shadow and PlatformGeocoder, and nextFix advances the main looper so that delayed location work
 * runs. Results are read from what the host sent to Dart, toasts, shown dialogs, the stored
 * location_region preference and bus messages. tearDown destroys the host and stops any shop
 * server a test started.
 */
package com.telnotix.flutter.host;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.*;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.telnotix.b2b2c.street.R;
import com.telnotix.b2b2c.street.TelnoTixApplication;
import com.telnotix.consts.LocationConstants;
import com.telnotix.hamster.model.SessionHolder;
import com.telnotix.hamster.model.TelnoTix_USER;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.util.PreferenceUtils;
import app.common.util.event.EventMessage;
import app.flutter.DataRefreshNotifier;
import de.greenrobot.event.EventBus;
import shopapi.ShopApiServer;

/**
 * Installs PlatformGeocoder in place of the Geocoder for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TelnoTixFlutterMainActivityTest.PlatformGeocoder.class)
public class TelnoTixFlutterMainActivityTest {

    /**
     * Granted by tests that need the host to go on without a permission prompt.
     */
    private static final String[] PERMISSIONS = {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, READ_PHONE_STATE,
            WRITE_SETTINGS, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

    private ActivityController<TelnoTixFlutterMainActivity> controller;
    private TelnoTixFlutterMainActivity host;
    private ShopApiServer ownShop;

    /** Records the EventMessages posted on the bus. */
    public static class Recorder {
        public final List<String> types = new ArrayList<>();

        public void onEvent(EventMessage event) {
            types.add(event.getType());
        }
    }

    /**
     * The platform geocoder. Robolectric's ShadowGeocoder keeps its answer per instance, and the location
     * stand-in makes a new Geocoder for each fix, so this one answers every instance alike.
     */
    @Implements(Geocoder.class)
    public static class PlatformGeocoder {
        /**
         * Static and never reset here, so the address set by locate stays in place for later
         * tests.
         */
        static List<Address> addresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    @Before
    public void setUp() throws Exception {
        shop();
        // Clears the static session id so one test's login does not carry into the next.
        SessionHolder.getInstance().sessionId = "";
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (ownShop != null) {
            ownShop.stop();
        }
    }

    /** Starts the host and waits for the shop config, the last of its start-up calls. */
    private void start() throws Exception {
        controller = Robolectric.buildActivity(TelnoTixFlutterMainActivity.class).setup();
        host = controller.get();
        // Without this wait, the asserts would race the host's start-up requests.
        await(() -> TelnoTixApplication.getInstance().getShopConfig() != null);
    }

    /**
     * Idling the main looper lets main-thread subscribers run before the caller asserts.
     */
    private static void post(String type) {
        EventBus.getDefault().post(new EventMessage(type));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The platform's last known location, geocoded to this district and address line. */
    private static void locate(String district, String line) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // The coordinates are later expected as {2.5, 1.5}: longitude first, then latitude.
        location.setLatitude(1.5);
        location.setLongitude(2.5);
        shadowOf(context().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.US);
        address.setAdminArea("Westmark");
        address.setLocality("Eastvale");
        address.setSubLocality(district);
        if (line != null) {
            address.setAddressLine(0, line);
        }
        PlatformGeocoder.addresses = Arrays.asList(address);
    }

    private static void nextFix() {
        // Advances the main looper clock by 30 minutes, so any location work due within that time
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
    }

    private static String region() {
        // The region Dart reads, stored in the Flutter preferences file under the flutter. prefix.
        return PreferenceUtils.getString(context(), "FlutterSharedPreferences", "flutter.location_region");
    }

    private static int dialogs() {
        // Counts every dialog shown since the test began, not just the open ones.
        return ShadowDialog.getShownDialogs().size();
    }

    private static void saveUser(String json) throws Exception {
        PreferenceUtils.put(context(), "userInfo", "userInfo", TelnoTix_USER.fromJson(new JSONObject(json)));
    }

    @Test
    public void startJoinsPluginsPermissionsLoginConfigModulesVersionAndPendingUrl() throws Exception {
        TelnoTixApplication app = TelnoTixApplication.getInstance();
        // The stored user and sid are expected to be restored into the app and SessionHolder.
        saveUser("{id:'1001'}");
        PreferenceUtils.put(context(), "userInfo", "sid", "sid-alice-01");
        // With no active network, the host shows the no-network toast.
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.pendingShareUrl = "shop://app?open_type=cart";
        start();

        assertEquals(false, dart(host, PLUGIN, "IsFirstRun", null).result);
        // Dart hears one data refresh and one resume.
        DataRefreshNotifier.notifyDataRefresh();
        assertEquals(1, sent(host, "FlutterDataRefresh").size());
        assertEquals(1, sent(host, "FlutterResume").size());
        // Nothing is granted, so the host asks for location permission.
        assertTrue(Arrays.asList(shadowOf(host).getLastRequestedPermission().requestedPermissions).contains(ACCESS_FINE_LOCATION));
        assertTrue(ShadowToast.showedToast(host.getString(R.string.location)));
        assertTrue(ShadowToast.showedToast(host.getString(R.string.telnotix_no_network)));
        assertEquals("1001", app.getUser().getId());
        assertEquals("sid-alice-01", SessionHolder.getInstance().sessionId);
        assertEquals("https://help.brightcart.example/service.html", app.getShopConfig().getUrl());
        // This method is answered on the channel named by the empty string, with the modules in
        // this fixed order.
        Map<?, ?> modules = (Map<?, ?>) dart(host, "", "HomeDiscoverModules", null).result;
        assertEquals(Arrays.asList(map("open_type", "topic"), map("open_type", "coupon_home"), map("open_type", "seller"),
                map("open_type", "goods_suggest")), modules.get("modules"));
        await(() -> dialogs() == 1);
        assertEquals("Faster checkout and a new order history page.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // The URL was opened before the login was restored, so the router waits for a login (request 999).
        assertEquals("", app.pendingShareUrl);
        ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(999, login.requestCode);
        // After the login returns OK, the router opens the pending link, which reaches Dart as a
        // cart tab change.
        shadowOf(host).receiveResult(login.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(map("tab", "cart")), sent(host, "FlutterTabChange"));
    }

    @Test
    public void locationFixFillsConstantsQueriesRegionOnceAndChecksUpdate() throws Exception {
        TelnoTixApplication app = TelnoTixApplication.getInstance();
        grant(PERMISSIONS);
        Recorder recorder = new Recorder();
        EventBus.getDefault().register(recorder);
        // A non-zero value makes it visible that start resets the coordinates to zero.
        LocationConstants.coordinates[0] = 9;
        start();
        // No last known location: the null fix falls back to updateLastKnownLocation, which finds none.
        assertArrayEquals(new double[2], LocationConstants.coordinates, 0);
        assertTrue(host.awaitingFirstLocation);

        locate("Brookfield", "1 Mill Road");
        nextFix();
        // The admin area, locality and address line fill addressParts, and the first two also
        // become province and city.
        assertArrayEquals(new double[]{2.5, 1.5}, LocationConstants.coordinates, 0);
        assertArrayEquals(new String[]{"Westmark", "Eastvale", "1 Mill Road"}, LocationConstants.addressParts);
        assertEquals("Westmark", app.province);
        assertEquals("Eastvale", app.city);
        // The located district leads to one more dialog and a stored region. The region name joins
        // admin area, locality and district, each followed by a space, giving region 125 with
        // save_type 0.
        await(() -> dialogs() == 2 && !region().isEmpty());
        String located = "{\"region_id\":125,\"address_id\":0,\"region_name\":\"Westmark Eastvale Brookfield \",\"save_type\":0}";
        assertEquals(located, region());

        // refreshlocal asks for a new fix. With no address line, addressParts[2] is null, the
        // stored region stays unchanged, and the host posts refreshfail after the first fix's
        // refreshsucceed.
        post("refreshlocal");
        locate("Millbrook", null);
        nextFix();
        assertNull(LocationConstants.addressParts[2]);
        await(() -> dialogs() == 3);
        assertEquals(located, region());
        assertEquals(Arrays.asList("refreshsucceed", "refreshlocal", "refreshfail"), recorder.types);
        EventBus.getDefault().unregister(recorder);

        // Pausing drops the location client, and resuming creates a new one.
        controller.pause();
        assertNull(host.locationClient);
        // Resumed, the host gets fixes again: a refresh fills the address anew.
        controller.resume();
        assertNotNull(host.locationClient);
        locate("Brookfield", "2 Mill Road");
        post("refreshlocal");
        nextFix();
        assertEquals("2 Mill Road", LocationConstants.addressParts[2]);
    }

    @Test
    public void locationDeniedShowsTipsAndChecksUpdate() throws Exception {
        start();
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every requested permission is denied, which should show the tips toast and still lead to
        // the second dialog.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertTrue(ShadowToast.showedToast(host.getString(R.string.refresh_location_false_tips)));
        await(() -> dialogs() == 2);
    }

    @Test
    public void loginStoresFirstAddressWhichALocatedRegionDoesNotReplace() throws Exception {
        grant(PERMISSIONS);
        start();
        // With a session id, a login event is expected to store the first address as the region
        // with save_type 2 and tell Dart to reload user info.
        SessionHolder.getInstance().sessionId = "sid-alice-01";
        post("USER_LOGIN_SUCCESS");
        await(() -> sent(host, "FlutterUserInfoReload").size() == 1);
        String chosen = "{\"region_id\":1251,\"address_id\":31,\"region_name\":\"14 Orchard Lane\",\"save_type\":2}";
        assertEquals(chosen, region());

        // A later located region does not replace the chosen address.
        locate("Brookfield", "1 Mill Road");
        nextFix();
        await(() -> dialogs() == 2);
        assertEquals(chosen, region());
    }

    @Test
    public void unknownDistrictFailedAddressListAndCurrentVersionChangeNothing() throws Exception {
        // Serves a copy of the shop data with version_code 1 from this test's own server.
        JSONObject data = new JSONObject(new String(getClass().getResourceAsStream("/shopapi/shop-data.json").readAllBytes(), "UTF-8"));
        data.getJSONObject("version").put("version_code", 1);
        useShop(ownShop = ShopApiServer.start(data));
        // A region stored beforehand must survive both the failed address list and the unknown
        // district.
        PreferenceUtils.put(context(), "FlutterSharedPreferences", "flutter.location_region", "{\"save_type\":0}");
        grant(PERMISSIONS);
        locate("Nowhere", "1 Mill Road");
        start();
        // No session: the address list fails, and Dart is told to reload all the same.
        post("USER_LOGIN_SUCCESS");
        await(() -> sent(host, "FlutterUserInfoReload").size() == 1);
        assertEquals("{\"save_type\":0}", region());
        // With version_code 1 and a district that yields no region, no dialog is shown at all.
        assertEquals(0, dialogs());
    }

    @Test
    public void eventsReachDartLogOutSaveAvatarAndFinish() throws Exception {
        TelnoTixApplication app = TelnoTixApplication.getInstance();
        start();
        // Each row holds the event type, the expected tab, and the expected open_type, or null for
        // no params. The last row expects the literal goods_suggest|null.
        String[][] tabs = {{"WINREWARD_ECJIAMAIN", "home", null}, {"ECJIAMAIN_MAIN", "home", null},
                {"ECJIAMAIN_MINE", "mine", null}, {"ECJIAMAIN_FOUR", "cart", null}, {"ECJIAMAIN_FIND", "find", null},
                {"ECJIAMAIN_FIND_TOPIC", "find", "topic"}, {"ECJIAMAIN_FIND_GROUPBUY", "find", "groupbuy"},
                {"ECJIAMAIN_FIND_SPIKE", "find", "spike"}, {"ECJIAMAIN_FIND_HOTLINE", "find", "mobile_news"},
                {"ECJIAMAIN_CENTER", "find", "coupon_home"}, {"ECJIAMAIN_FIND_SELLER", "find", "seller"},
                {"ECJIAMAIN_FIND_GOODS_SUGGEST", "find", "goods_suggest|null"}};
        for (String[] tab : tabs) {
            post(tab[0]);
            Map<String, Object> expected = map("tab", tab[1]);
            if (tab[2] != null) {
                expected.put("params", map("open_type", tab[2]));
            }
            List<Object> sent = sent(host, "FlutterTabChange");
            // Only the latest FlutterTabChange is compared, with the event type as the failure
            // message.
            assertEquals(tab[0], expected, sent.get(sent.size() - 1));
        }

        // The stored avatar is old and the in-memory one new; avater_refresh is expected to write
        // the in-memory user back to preferences.
        saveUser("{id:'1001',avatar_img:'old.png'}");
        app.setUser(TelnoTix_USER.fromJson(new JSONObject("{id:'1001',avatar_img:'new.png'}")));
        post("avater_refresh");
        assertEquals("new.png", ((TelnoTix_USER) PreferenceUtils.readObject(app, "userInfo", "userInfo")).getAvatar_img());
        post("userinfo_refresh");
        assertEquals(1, sent(host, "FlutterUserInfoReload").size());
        SessionHolder.getInstance().sessionId = "sid-alice-01";
        // exsit logs out: Dart gets a second reload, and the user, the session id and the stored
        // user are cleared.
        post("exsit");
        assertEquals(2, sent(host, "FlutterUserInfoReload").size());
        assertNull(app.getUser());
        assertEquals("", SessionHolder.getInstance().sessionId);
        assertNull(PreferenceUtils.readObject(app, "userInfo", "userInfo"));

        // Each of these events finishes the host. Clearing the shop config makes the next start
        // wait for a fresh config from the new host.
        for (String type : new String[]{"NIGHT_MODE_CHANGE", "changelanguage", "API_CHANGE"}) {
            post(type);
            assertTrue(type, host.isFinishing());
            controller.pause().stop().destroy();
            app.setShopConfig(null);
            start();
        }
    }
}
