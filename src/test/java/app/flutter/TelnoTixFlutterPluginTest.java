/*
 * Drives the Flutter plugin of MainActivity under Robolectric. Each test sends a Dart method name
 * through TestSupport.dart and then checks what the host did. The checks cover the next started
 * activity with its extras or route JSON, the Reply the plugin answered with, stored preferences,
 * and the EventBus messages that Events collects. setUp registers the recorder before building a
 * fresh host, and tearDown unregisters it so the default bus keeps no subscriber between tests.
 * Screens opened for a result finish their pending Reply only when a result is fed back through
 * receiveResult or onActivityResult.
 */
package app.flutter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.map;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.view.View;

import app.common.util.PreferenceUtils;
import app.common.util.event.EventMessage;
import app.common.util.router.UrlRouter;
import com.telnotix.b2b2c.street.R;
import com.telnotix.b2b2c.street.TelnoTixApplication;
import com.telnotix.flutter.host.MainActivity;
import com.telnotix.flutter.host.TelnoTixFlutterMainActivity;
import com.telnotix.hamster.activity.*;
import com.telnotix.hamster.model.*;
import com.telnotix.hamster.watchlive.activity.LivePlayerActivity;
import de.greenrobot.event.EventBus;
import io.flutter.embedding.engine.dart.DartExecutor.Reply;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class TelnoTixFlutterPluginTest {

    /**
     * Bus subscriber that keeps the type of every EventMessage in arrival order. Tests compare the
     * whole list, so one extra message posted by the plugin fails those asserts.
     */
    public static class Events {
        final ArrayList<String> types = new ArrayList<>();

        /**
         * The de.greenrobot EventBus finds handlers by the method name onEvent, so renaming this
         * silently stops the recording.
         */
        public void onEvent(EventMessage message) {
            types.add(message.getType());
        }
    }

    private final Events events = new Events();
    private MainActivity host;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        EventBus.getDefault().register(events);
        start();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    /**
     * Builds a new MainActivity through create, start and resume, and re-reads its shadow. The
     * closing test calls this once per method, because each of those methods finishes the host,
     * and shadow must follow the new host.
     */
    private void start() {
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(host);
    }

    /**
     * Sends one call on the plugin channel of the current host. The returned Reply records whether
     * and how the plugin answered (result, replied, notImplemented), and a screen result delivered
     * later can still fill it.
     */
    private Reply dart(String method, Object arguments) {
        return TestSupport.dart(host, TestSupport.PLUGIN, method, arguments);
    }

    /**
     * Consumes the next started intent and checks its target class. Calls must follow the order in
     * which the plugin starts screens, and an empty queue throws a NullPointerException rather
     * than failing an assert.
     */
    private Intent started(Class<?> screen) {
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Checks the request code of the next start-for-result, then consumes the same start from the
     * plain started queue so a later started call does not see it again.
     */
    private Intent startedFor(int requestCode, Class<?> screen) {
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started(screen);
    }

    /**
     * Reads the arguments as key, value pairs and uses the key as the failure message. For
     * example, ("pay_type", "order_id") checks that the string extra pay_type equals order_id. An
     * odd count throws on the last key.
     */
    private static void assertExtras(Intent intent, String... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            assertEquals(keysAndValues[i], keysAndValues[i + 1], intent.getStringExtra(keysAndValues[i]));
        }
    }

    /**
     * The route extra is a JSON string; the first test reads route, data and session objects from
     * it.
     */
    private JSONObject route(Intent intent) throws Exception {
        return new JSONObject(intent.getStringExtra("route"));
    }

    private void login(String user) throws Exception {
        TelnoTixApplication.getInstance().setUser(TelnoTix_USER.fromJson(new JSONObject(user)));
    }

    private String saved(String key) {
        return PreferenceUtils.getString(host, "userInfo", key);
    }

    @Test
    public void pagesOpenWithTheRouteOrTheirNativeScreen() throws Exception {
        // The stored uid and sid are expected inside the session object of a Flutter page's route.
        PreferenceUtils.put(host, "userInfo", "uid", "8");
        PreferenceUtils.put(host, "userInfo", "sid", "s8");
        // goods_id 7 is expected to go out as route goods_detail with data.goods_id 7.
        dart("GoodsDetailPage", map("goods_id", 7));
        JSONObject route = route(started(MainActivity.class));
        assertEquals("goods_detail", route.getString("route"));
        assertEquals(7, route.getJSONObject("data").getInt("goods_id"));
        assertEquals("s8", route.getJSONObject("session").getString("sid"));
        assertEquals("8", route.getJSONObject("session").getString("uid"));

        // The store page also opens a Flutter host, with animate_type set to login.
        dart("StoreDetailPage", map("store_id", 3));
        assertExtras(started(MainActivity.class), "animate_type", "login");

        dart("SettingPage", null);
        started(TelnoTixSettingActivity.class);
        // A category id of "15" is passed into the search filter, while "0" gives a filter with no
        // category.
        dart("SearchGoodsOrStorePage", map("category_id", "15"));
        assertEquals("15", ((TelnoTix_FILTER) started(TelnoTixSearchNewActivity.class).getSerializableExtra("filter")).category_id);
        dart("SearchGoodsOrStorePage", map("category_id", "0"));
        assertNull(((TelnoTix_FILTER) started(TelnoTixSearchNewActivity.class).getSerializableExtra("filter")).category_id);
    }

    @Test
    public void loginGatedPagesAndLoginReplyWithTheSid() throws Exception {
        // With no user, the change-password screen opens without a mobile extra, and the cart
        // opens the login screen instead.
        dart("ChangePasswordPage", null);
        assertNull(started(TelnoTixChangePasswordActivity.class).getStringExtra("mobile"));
        dart("CartListPage", null);
        started(TelnoTixLoginActivity.class);
        login("{\"id\":\"8\"}");
        dart("CartListPage", null);
        assertEquals("cart", route(started(MainActivity.class)).getString("route"));

        // UserLoginPage waits on request 11004. The sid stored before the OK result is what the
        // reply carries.
        Reply reply = dart("UserLoginPage", null);
        Intent login = startedFor(11004, TelnoTixLoginActivity.class);
        PreferenceUtils.put(host, "userInfo", "sid", "s8");
        shadow.receiveResult(login, Activity.RESULT_OK, null);
        assertEquals("s8", reply.result);
        // Signin uses the same request code, and a cancelled login leaves the reply unanswered.
        reply = dart("Signin", null);
        shadow.receiveResult(startedFor(11004, TelnoTixLoginActivity.class), Activity.RESULT_CANCELED, null);
        assertFalse(reply.replied);
    }

    @Test
    public void pickersPaymentsAndScanReplyWithTheirResults() throws Exception {
        Reply reply = dart("AddressListPage", null);
        Intent address = startedFor(11003, TelnoTixAddressManageActivity.class);
        // The address id arrives as the string extra "12" and is expected as the number 12 in the
        // reply.
        shadow.receiveResult(address, Activity.RESULT_OK, new Intent().putExtra("address_id", "12"));
        assertEquals(map("address_id", 12), reply.result);

        reply = dart("AddressChoosePage", null);
        // The four region names are joined with single spaces, so A, B, C, D gives "A B C D".
        Intent region = new Intent().putExtra("country_name", "A").putExtra("province_name", "B")
                .putExtra("city_name", "C").putExtra("county_name", "D");
        shadow.receiveResult(startedFor(11006, TelnoTixAddressChooseActivity.class), Activity.RESULT_OK, region);
        assertEquals(map("address_name", "A B C D"), reply.result);

        // Payment fields come from the nested data map. order_id 5 becomes the string extra "5",
        // and description becomes pay_body.
        reply = dart("PaymentCenterPage", map("description", "Order 5", "is_teambuy", true,
                "data", map("order_id", 5, "order_amount", "9.90", "pay_code", "alipay")));
        Intent pay = startedFor(11005, TelnoTixChoosePayActivity.class);
        assertExtras(pay, "pay_type", "order_id", "order_id", "5", "pay_amount", "9.90", "pay_code", "alipay",
                "pay_body", "Order 5");
        assertTrue(pay.getBooleanExtra("pay_is_teambuy", false));
        // An OK result with no data intent replies shouldRefresh true.
        shadow.receiveResult(pay, Activity.RESULT_OK, null);
        assertEquals(map("shouldRefresh", true), reply.result);

        // A recharge pays against the account_id type and takes its body from a string resource.
        dart("PaymentRechargePage", map("amount", "10", "paymentId", "2", "accountId", "3"));
        assertExtras(startedFor(11005, TelnoTixChoosePayActivity.class), "pay_type", "account_id", "account_id", "3", "pay_id", "2", "pay_amount", "10",
                "pay_body", host.getString(R.string.recharge_pay_body));

        reply = dart("MyCapture", null);
        // The scan result is handed straight to onActivityResult under request 11001, and its
        // SCAN_NUM extra becomes the reply.
        host.onActivityResult(11001, Activity.RESULT_OK, new Intent().putExtra("SCAN_NUM", "6901"));
        assertEquals("6901", reply.result);

        // With no data map, nothing starts and the call gets no reply.
        reply = dart("PaymentCenterPage", map("description", "no data"));
        assertNull(shadow.getNextStartedActivity());
        assertFalse(reply.replied);
    }

    @Test
    public void qrScanAndLivePlayerAskForTheirPermissions() throws Exception {
        String[] camera = {Manifest.permission.CAMERA};
        // Without the camera grant the page asks under request 12002. Robolectric records that
        // request as a started ACTION_REQUEST_PERMISSIONS intent, which the next line consumes.
        dart("QrScanPage", null);
        assertEquals(12002, shadow.getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        // A denied result starts nothing; a granted one opens the capture screen.
        host.onRequestPermissionsResult(12002, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());
        host.onRequestPermissionsResult(12002, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        started(TelnoTixMyCaptureActivity.class);

        // The live player asks for the camera first, then, once that is granted, for audio under
        // 11008. Each permission is granted before its result is delivered.
        Reply reply = dart("LivePlayerPage", map("room_id", "r1", "access_token", "t1", "stream_id", 4,
                "store_id", 5, "channel_id", "c1", "prenotice_time", "p"));
        assertArrayEquals(camera, shadow.getLastRequestedPermission().requestedPermissions);
        TestSupport.grant(camera);
        host.onRequestPermissionsResult(11008, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.PermissionsRequest audio = shadow.getLastRequestedPermission();
        assertEquals(11008, audio.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, audio.requestedPermissions);
        TestSupport.grant(audio.requestedPermissions);
        host.onRequestPermissionsResult(11008, audio.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The numeric stream_id and store_id are expected as int extras and the rest as strings.
        // The reply is true once the player starts.
        Intent live = started(LivePlayerActivity.class);
        assertExtras(live, "room_id", "r1", "access_token", "t1", "channel_id", "c1", "prenotice_time", "p");
        assertEquals(4, live.getIntExtra("stream_id", 0));
        assertEquals(5, live.getIntExtra("store_id", 0));
        assertEquals(true, reply.result);

        // The camera is now granted, so the page opens the capture screen without asking again.
        dart("QrScanPage", null);
        started(TelnoTixMyCaptureActivity.class);
    }

    @Test
    public void companionAppsAreFoundAndLaunched() {
        ShadowPackageManager packages = shadowOf(host.getPackageManager());
        // For each key (name plus "App"), the package is first reported absent. After a package
        // with a MAIN/LAUNCHER activity is installed, it is reported present, and ThirdAppEnter
        // launches that activity.
        for (String app : new String[]{"street", "shopkeeper", "express"}) {
            Map<String, Object> key = map("key", app + "App");
            assertEquals(false, dart("PackageInfo", key).result);
            PackageInfo info = new PackageInfo();
            info.packageName = "com.telnotix." + app;
            packages.installPackage(info);
            // The activity and its launcher filter must both be registered before the package
            // manager resolves a launch intent to Home.
            ComponentName home = new ComponentName(info.packageName, "Home");
            packages.addActivityIfNotPresent(home);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(home, launcher);
            assertEquals(true, dart("PackageInfo", key).result);
            dart("ThirdAppEnter", key);
            assertEquals(home, shadow.getNextStartedActivity().getComponent());
        }
        // An empty key gets no reply and starts nothing.
        assertFalse(dart("PackageInfo", map("key", "")).replied);
        dart("ThirdAppEnter", map("key", ""));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void privacyAgreeSetsAOneShotFirstRunFlag() throws Exception {
        // Preferences start empty here, and IsFirstRun is false before any agreement.
        assertEquals(false, dart("IsFirstRun", null).result);
        // Agreeing starts the main Flutter activity on route main and finishes this host.
        dart("PrivacyAgree", null);
        assertEquals("main", route(started(TelnoTixFlutterMainActivity.class)).getString("route"));
        assertTrue(host.isFinishing());
        assertEquals(true, dart("PrivacyIsAgreed", null).result);
        assertEquals(false, dart("IsFirstRun", null).result);
        // A second agreement followed by NewGiftAdPage is expected to leave PrivacyIsAgreed false.
        dart("PrivacyAgree", null);
        dart("NewGiftAdPage", null);
        assertEquals(false, dart("PrivacyIsAgreed", null).result);
    }

    @Test
    public void invalidSessionAndReconcileUserInfoKeepOnlyAGoodUser() throws Exception {
        TelnoTixApplication app = TelnoTixApplication.getInstance();
        // A user with a non-zero id becomes the application user and is also written to
        // preferences.
        dart("ReconcileUserInfo", map("user_info", map("id", "8", "mobile_phone", "138")));
        assertEquals("8", app.getUser().getId());
        assertEquals("138", ((TelnoTix_USER) PreferenceUtils.readObject(host, "userInfo", "userInfo")).getMobile_phone());

        PreferenceUtils.put(host, "userInfo", "sid", "s8");
        // An id of "0" drops the user and blanks the stored sid.
        dart("ReconcileUserInfo", map("user_info", map("id", "0")));
        assertNull(app.getUser());
        assertEquals("", saved("sid"));

        login("{\"id\":\"8\"}");
        // A call without user_info also clears both the in-memory user and the stored one.
        dart("ReconcileUserInfo", map());
        assertNull(app.getUser());
        assertNull(PreferenceUtils.readObject(host, "userInfo", "userInfo"));

        dart("ReconcileUserInfo", map("user_info", map("id", "8")));
        PreferenceUtils.put(host, "userInfo", "uid", "8");
        SessionHolder.getInstance().sessionToken = "t";
        // InvalidSession clears the user, the session token, the stored uid and the stored user.
        // It posts exactly one exsit event, the only event this test expects.
        dart("InvalidSession", null);
        assertNull(app.getUser());
        assertEquals("", SessionHolder.getInstance().sessionToken);
        assertEquals("", saved("uid"));
        assertNull(PreferenceUtils.readObject(host, "userInfo", "userInfo"));
        assertEquals(Arrays.asList("exsit"), events.types);
    }

    @Test
    public void walletMemberCodeAndCustomerServiceForALoggedInUser() throws Exception {
        // With a bonus count of "0", no screen opens and a toast explains why.
        login("{\"id\":\"8\",\"user_bonus_count\":\"0\"}");
        dart("MyWalletPage", map("type", "bonus"));
        assertNull(shadow.getNextStartedActivity());
        assertEquals(host.getString(R.string.wallet_no_bonus), ShadowToast.getTextOfLatestToast());
        // The user has no mobile number, so the member code leads to the phone-binding screen with
        // a toast.
        dart("MemberCodePage", null);
        started(TelnoTixBindingPhoneActivity.class);
        assertEquals(host.getString(R.string.member_code_no_phone), ShadowToast.getTextOfLatestToast());

        TelnoTixApplication.getInstance().setShopConfig(TelnoTix_CONFIG.fromJson(new JSONObject("{\"url\":\"https://help.example/chat\"}")));
        // Customer service opens the web view on the url of the shop config.
        dart("CustomerServicePage", map("goods_id", 1, "goods_name", "Tea", "goods_price", "2", "goods_img", ""));
        assertEquals("https://help.example/chat", started(TelnoTixWebViewActivity.class).getStringExtra("url"));

        login("{\"id\":\"8\",\"user_bonus_count\":\"2\"}");
        // With a count of 2, the bonus page opens as a Flutter route.
        dart("MyWalletPage", map("type", "bonus"));
        assertEquals("bonus", route(started(MainActivity.class)).getString("route"));
        dart("MyWalletPage", map("type", "coupon"));
        // The coupon page opens under 11009, and only its OK result finishes the host.
        Intent coupon = startedFor(11009, MainActivity.class);
        assertEquals("coupon", route(coupon).getString("route"));
        assertFalse(host.isFinishing());
        shadow.receiveResult(coupon, Activity.RESULT_OK, null);
        assertTrue(host.isFinishing());
    }

    @Test
    public void urlRouterOpensWebPagesTabsAndLoginForTheCart() {
        // An http URL opens in the web view.
        dart("NativeOpenType", map("url", "https://shop.example/p"));
        assertEquals("https://shop.example/p", started(TelnoTixWebViewActivity.class).getStringExtra("url"));
        // A cart link without a login opens login under request 999 and leaves the URL pending in
        // UrlRouter.
        dart("NativeOpenType", map("url", "x://app?open_type=cart"));
        startedFor(999, TelnoTixLoginActivity.class);
        assertEquals("x://app?open_type=cart", UrlRouter.getInstance().getPendingUrl());

        // CouponCenterPage posts ECJIAMAIN_CENTER, sets RESULT_OK and finishes the host.
        dart("CouponCenterPage", null);
        assertEquals(Arrays.asList("ECJIAMAIN_CENTER"), events.types);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(host.isFinishing());
    }

    @Test
    public void tabsStatusBarAndClosingTheHost() {
        // The find tab turns on the light status bar flag, and the mine tab clears it.
        dart("ChangeTabType", map("current_tab_type", "find"));
        View decor = host.getWindow().getDecorView();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        dart("ChangeTabType", map("current_tab_type", "mine"));
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // An unknown method name is answered as not implemented.
        assertTrue(dart("NoSuchPage", null).notImplemented);

        // Each of these methods finishes the host, so a new host is built for each one. Only the
        // first two post events, in this order.
        for (String method : new String[]{"MainHomePage", "MainMinePage", "Exit", "Close"}) {
            start();
            dart(method, null);
            assertTrue(method, host.isFinishing());
        }
        assertEquals(Arrays.asList("ECJIAMAIN_MAIN", "ECJIAMAIN_MINE"), events.types);
    }
}
