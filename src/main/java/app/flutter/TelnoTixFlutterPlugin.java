/*
 * Bridges a Flutter screen and the native shopping app over one method channel. Each method name
 * sent from Dart does one of three things: it opens a native or Flutter-hosted screen, changes
 * stored login and first-run state, or adjusts the host window. Every call goes through
 * onMethodCall, which keeps its Result in a field. That lets onActivityResult answer later,
 * matched by request code, when a screen started for a result finishes. Camera and microphone
 * requests come back through onRequestPermissionsResult, which re-runs the same checks until all
 * are granted. The live player call leaves its arguments in fields, and startLivePlayer reads them
 * once permissions allow.
 */
package app.flutter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.base.data.account.LogoutHelper;
import app.base.flutter.util.AppLauncher;
import app.common.flutter.util.RouteBuilder;
import app.common.util.LogUtil;
import app.common.util.PreferenceUtils;
import app.common.util.StringUtil;
import app.common.util.event.EventMessage;
import app.base.util.intent.ActivityIntent;
import app.common.util.router.UrlRouter;

import com.telnotix.b2b2c.street.TelnoTixApplication;
import com.telnotix.b2b2c.street.FlutterNotificationActivity;
import com.telnotix.b2b2c.street.R;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.consts.AppConfig;
import com.telnotix.flutter.host.TelnoTixFlutterMainActivity;
import com.telnotix.flutter.host.TelnoTixHomeAdActivity;
import com.telnotix.flutter.host.MainActivity;
import com.telnotix.hamster.activity.AboutUsActivity;
import com.telnotix.hamster.activity.TelnoTixAddRedpaperActivity;
import com.telnotix.hamster.activity.TelnoTixAddressChooseActivity;
import com.telnotix.hamster.activity.TelnoTixAddressManageActivity;
import com.telnotix.hamster.activity.TelnoTixBindingPhoneActivity;
import com.telnotix.hamster.activity.TelnoTixChangePasswordActivity;
import com.telnotix.hamster.activity.TelnoTixChangeUsernameActivity;
import com.telnotix.hamster.activity.TelnoTixCheckInActivity;
import com.telnotix.hamster.activity.TelnoTixChoosePayActivity;
import com.telnotix.hamster.activity.TelnoTixCollectActivity;
import com.telnotix.hamster.activity.TelnoTixConsultActivity;
import com.telnotix.hamster.activity.TelnoTixHelpListActivity;
import com.telnotix.hamster.activity.TelnoTixInvitationRecordActivity;
import com.telnotix.hamster.activity.TelnoTixInvitationRewardActivity;
import com.telnotix.hamster.activity.TelnoTixInvitationWinRewardActivity;
import com.telnotix.hamster.activity.TelnoTixLoginActivity;
import com.telnotix.hamster.activity.TelnoTixLogisticsActivity;
import com.telnotix.hamster.activity.TelnoTixMyCaptureActivity;
import com.telnotix.hamster.activity.TelnoTixOrderDetailCommentListActivity;
import com.telnotix.hamster.activity.TelnoTixRealNameVerifyActivity;
import com.telnotix.hamster.activity.TelnoTixSearchNewActivity;
import com.telnotix.hamster.activity.TelnoTixSettingActivity;
import com.telnotix.hamster.activity.TelnoTixShareQRCodeActivity;
import com.telnotix.hamster.activity.TelnoTixShopCollectActivity;
import com.telnotix.hamster.activity.TelnoTixShowPhoneActivity;
import com.telnotix.hamster.activity.TelnoTixWebViewActivity;
import com.telnotix.hamster.activity.MineVipCodeActivity;
import com.telnotix.hamster.model.TelnoTix_FILTER;
import com.telnotix.hamster.model.TelnoTix_ORDER_INFO;
import com.telnotix.hamster.model.TelnoTix_USER;
import com.telnotix.hamster.model.SessionHolder;
import com.telnotix.hamster.module.goodsReturn.activity.TelnoTixReturnOrderGoodsActivity;
import com.telnotix.hamster.module.goodsReturn.activity.TelnoTixReturnOrderListActivity;
import com.telnotix.hamster.watchlive.activity.LivePlayerActivity;

import de.greenrobot.event.EventBus;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is tied to one Activity from construction, and every callback acts on that Activity
 * rather than one taken from a binding. The interfaces let the embedding route method calls,
 * activity results and permission results here. Results and permissions arrive only after
 * onAttachedToActivity has registered this instance as a listener.
 */
public class TelnoTixFlutterPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener, PluginRegistry.RequestPermissionsResultListener {
    /**
     * Dart must open its MethodChannel with exactly this name. The same name is used both to
     * install the handler and to remove it again.
     */
    public static String CHANNEL_NAME = "com.telnotix.b2b2c/plugin";
    /**
     * Shared by every instance. Each onAttachedToEngine replaces it with a channel on the newest
     * engine, so it refers to whichever host attached last.
     */
    static MethodChannel channel;
    private Activity activity;
    /**
     * Result of the most recent method call. Each call overwrites it, so a later activity or
     * permission result is answered on the Result of whichever call came last, not necessarily the
     * one that started the screen.
     */
    private MethodChannel.Result result;

    /**
     * Wraps a single-permission check and request against the fixed activity. Both the QR scan
     * branch and the live player permission chain go through it.
     */
    private PermissionRequester permissions;
    private TelnoTixApplication application;
    /**
     * roomId through prenoticeTime hold the LivePlayerPage arguments between that call and
     * startLivePlayer. The player may start only after one or two permission dialogs return, and a
     * second LivePlayerPage call before then overwrites the values.
     */
    private String roomId;
    private String accessToken;
    private int streamId;
    private int storeId;
    private String channelId;
    private String roomName;
    private String roomThumb;
    private String liveStatus;
    private String prenoticeTime;


    /**
     * The activity is fixed here and used by every branch, including starting screens and
     * finishing itself. The cast requires the application object to be an TelnoTixApplication;
     * anything else throws ClassCastException.
     */
    public TelnoTixFlutterPlugin(Activity activity) {
        this.activity = activity;
        application = (TelnoTixApplication) activity.getApplication();
        // Each request asks for exactly one permission. That is why onRequestPermissionsResult
        // only needs to look at the first grant result.
        this.permissions = new PermissionRequester() {
            @Override
            public boolean checkPermission(String permName) {
                return ContextCompat.checkSelfPermission(activity, permName) == PackageManager.PERMISSION_GRANTED;
            }

            @Override
            public void requestPermission(String permName, int requestCode) {
                ActivityCompat.requestPermissions(activity, new String[]{permName}, requestCode);
            }
        };
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match the startActivityForResult calls in onMethodCall: 11003 address
        // list, 11004 login, 11005 payment and recharge, 11006 region choice, 11009 wallet coupon.
        // Each handled code returns true even when the screen was cancelled. A non-OK result sends
        // no reply on the stored Result.
        switch (requestCode) {
            case 11001:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        if (result != null) {
                            // Replies with the scanned text from the SCAN_NUM extra. A null data
                            // Intent or a non-OK result sends nothing.
                            result.success(data.getStringExtra("SCAN_NUM"));
                        }
                        //有扫码结果
                    }
                }
                return true;
            case 11003:
                if (resultCode == Activity.RESULT_OK) {

                    if (data != null) {
                        Map<String, Object> addressMap = new HashMap<>();
                        // The address screen returns its id as a string extra, which is converted
                        // to an int before going back to Dart. For example, "15" reaches Dart as
                        // {address_id: 15}.
                        addressMap.put("address_id", StringUtil.toInt(data.getStringExtra("address_id")));
                        if (result != null) {
                            result.success(addressMap);
                        }
                    }


                }
                return true;
            case 11004:
                if (resultCode == Activity.RESULT_OK) {
                    if (result != null) {
                        try {
                            // After a successful login the reply is the session id saved under
                            // userInfo/sid. Any exception from reading preferences or replying is
                            // only printed, which leaves the Dart call unanswered.
                            result.success(PreferenceUtils.getString(activity, "userInfo", "sid"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return true;
            case 11005:
                if (resultCode == Activity.RESULT_OK) {
                    Map<String, Object> addressMap = new HashMap<>();
                    // Payment and recharge results carry no details. Dart only learns that it
                    // should refresh, and only when the pay screen ended with RESULT_OK.
                    addressMap.put("shouldRefresh", true);
                    if (result != null) {
                        result.success(addressMap);
                    }
                }
                return true;
            case 11006:
                if (resultCode == Activity.RESULT_OK) {
                    // Joins the four region names with single spaces; for example, country A,
                    // province B, city C and county D give "A B C D". A missing extra is
                    // concatenated as the word null, because Java string concatenation turns a
                    // null reference into that text.
                    StringBuffer address = new StringBuffer();
                    address.append(data.getStringExtra("country_name") + " ");
                    address.append(data.getStringExtra("province_name") + " ");
                    address.append(data.getStringExtra("city_name") + " ");
                    address.append(data.getStringExtra("county_name"));
                    Map<String, Object> addressMap = new HashMap<>();
                    addressMap.put("address_name", address.toString());
                    if (result != null) {
                        result.success(addressMap);
                    }
                }
                return true;
            case 11009:
                if (resultCode == Activity.RESULT_OK) {
                    // Ties into the wallet coupon entry. When the coupon host ends with RESULT_OK
                    // (CouponCenterPage sets it), this host closes too. The exception is
                    // TelnoTixFlutterMainActivity, which is kept open.
                    if (!(activity instanceof TelnoTixFlutterMainActivity)) {
                        // Finishing here after RESULT_OK from the coupon host means the wallet
                        // flow closes both screens with one action from Dart.
                        activity.finish();
                    }
                }
                return true;
            case 11008:
                if (resultCode == Activity.RESULT_OK) {
                    if (result != null) {
                        try {
                            // Replies with the session from RouteBuilder, then restarts the camera
                            // and microphone chain that leads to startLivePlayer. Any exception in
                            // either step is printed and swallowed.
                            result.success(RouteBuilder.getSession(activity));
                            requestLivePermissions();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return true;
        }
        // Unhandled codes return false so other listeners on the binding can still consume them.
        return false;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // Without these registrations the embedding never forwards activity or permission results
        // here. Replies for the 110xx request codes and the 12002 scanner permission would then
        // never happen.
        binding.addActivityResultListener(this);
        binding.addRequestPermissionsResultListener(this);
    }

    @Override
    public void onDetachedFromActivity() {

    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {

    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        // Each engine attachment creates a new channel and points it at this instance; the static
        // field keeps the latest one.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL_NAME);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Only this engine's handler is removed: the static channel may already be a later host's.
        binding.getBinaryMessenger().setMessageHandler(CHANNEL_NAME, null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result res) {
        LogUtil.debug("===call.method===" + call.method);
        // Stored before the switch so that branches which start a screen for a result can be
        // answered later, in onActivityResult or startLivePlayer.
        result = res;

        // Most branches only start a screen or change state and send no reply on res. Dart is
        // answered only by the cases that call success, by those whose screens return through
        // onActivityResult, by LivePlayerPage through startLivePlayer, and by the default
        // notImplemented.
        switch (call.method) {
            case "PackageInfo":
                // key picks one of three companion apps, and the reply is whether that package is
                // installed. An empty, null or unknown key sends no reply.
                String apkName= call.argument("key");
                if (!TextUtils.isEmpty(apkName)) {
                    switch (apkName) {
                        case "streetApp":
                            result.success(AppLauncher.isInstalled(activity, "com.telnotix.street"));

                            break;
                        case "shopkeeperApp":

                            result.success(AppLauncher.isInstalled(activity, "com.telnotix.shopkeeper"));

                            break;
                        case "expressApp":
                            result.success(AppLauncher.isInstalled(activity, "com.telnotix.express"));
                            break;
                        default:
                            break;
                    }
                }
                break;

            case "ThirdAppEnter":
                // Accepts the same keys as PackageInfo, but launches the app instead and never
                // replies.
                String thirdAppName = call.argument("key");
                if (!TextUtils.isEmpty(thirdAppName)) {
                    switch (thirdAppName) {
                        case "streetApp":
                            AppLauncher.launchApp(activity, "com.telnotix.street");
                            break;
                        case "shopkeeperApp":
                            AppLauncher.launchApp(activity, "com.telnotix.shopkeeper");
                            break;
                        case "expressApp":
                            AppLauncher.launchApp(activity, "com.telnotix.express");
                            break;
                        default:
                            break;
                    }
                }
                break;

            case "AUTH_SETTING":
                // Opens the system Settings root screen, not this app's own detail page.
                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;

            case "MyCapture":
                // Accepted without any action.
                break;

            case "NativeHomePage":
                Intent intent = new Intent(activity, TelnoTixFlutterMainActivity.class);
                intent.putExtra("route", RouteBuilder.build(activity, "main", new HashMap<String, Object>()));
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                // TelnoTixFlutterMainActivity in the task. The home host therefore ends up on top
                // without the screens that were stacked over it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                break;

            case "AddressListPage":
                Intent intent1 = new Intent(activity, TelnoTixAddressManageActivity.class);
                // The manage screen is started with flag 1 and an empty address_id under request
                // 11003. When it ends with RESULT_OK and a data Intent, onActivityResult replies
                // with the chosen address_id as an int.
                intent1.putExtra("flag", 1);
                intent1.putExtra("address_id", "");
                activity.startActivityForResult(intent1, 11003);
                activity.overridePendingTransition(2130772021, 2130772022);

                break;

            case "GoodsDetailPage":
            case "FlutterGoodsDetailPage":
                // The Dart arguments map is forwarded untouched as the route parameters, so both
                // method names accept the same keys.
                Map<String, Object> data = call.arguments();

                Intent intent2 = new Intent(activity, MainActivity.class);
                intent2.putExtra("route", RouteBuilder.build(activity, "goods_detail", data));
                activity.startActivity(intent2);
                activity.overridePendingTransition(2130772021, 2130772022);

                break;

            case "GoodsDetailCommentPage":
                // Dart ints arrive as Integer when they fit in 32 bits. A missing argument, or one
                // large enough to arrive as Long, throws here. The same holds for every int
                // argument below.
                int goods_id = call.argument("goods_id");
                String activity_type = call.argument("activity_type");
                int object_id = call.argument("object_id");

                Map<String, Object> goodsdata = new HashMap<>();
                goodsdata.put("goods_id", goods_id);
                goodsdata.put("activity_type", activity_type);
                goodsdata.put("object_id", object_id);
                // index is fixed at 1 here, while GoodsDetailPage builds its goods_detail route
                // from the raw arguments as given.
                goodsdata.put("index",1);

                Intent intent3 = new Intent(activity, MainActivity.class);
                intent3.putExtra("route", RouteBuilder.build(activity, "goods_detail", goodsdata));
                activity.startActivity(intent3);
                activity.overridePendingTransition(2130772021, 2130772022);

                break;

            case "PaymentCenterPage": {
                String description = call.argument("description");

                boolean is_teambuy = false;
                // hasArgument only guards against a missing key. A key that is present but null,
                // or holds a non-boolean, fails when unboxed into is_teambuy.
                if (call.hasArgument("is_teambuy")) {
                    is_teambuy = call.argument("is_teambuy");
                }

                Map<String, Object> jsonMap = call.argument("data");

                LogUtil.debug("===jsonMap===" + jsonMap);

                // A missing data map ends the call without a reply and without opening payment.
                if (jsonMap == null) {
                    break;
                }

                JSONObject jsonObject;
                try {
                    // The map becomes JSON only so TelnoTix_ORDER_INFO.fromJson can parse it. A null
                    // order ends the call the same way as a missing map, and so does a
                    // JSONException.
                    jsonObject = new JSONObject(jsonMap);
                    LogUtil.debug("===obj===" + jsonObject);

                    TelnoTix_ORDER_INFO order = TelnoTix_ORDER_INFO.fromJson(jsonObject);
                    if (order == null) {
                        break;
                    }


                    Intent intent4 = new Intent(activity, TelnoTixChoosePayActivity.class);
                    intent4.putExtra("pay_type", "order_id");
                    // The order id and amount go to the pay screen as text built with + "". For
                    // example, an order id of 1024 becomes "1024".
                    intent4.putExtra("order_id", order.getOrder_id() + "");
                    intent4.putExtra("pay_is_create", true);
                    intent4.putExtra("pay_is_teambuy", is_teambuy);
                    intent4.putExtra("pay_body", description);
                    intent4.putExtra("pay_amount", order.getOrder_amount() + "");
                    intent4.putExtra("pay_code", order.getPay_code());
                    // Request 11005 makes onActivityResult reply {shouldRefresh: true} once
                    // payment returns RESULT_OK.
                    activity.startActivityForResult(intent4, 11005);
                    activity.overridePendingTransition(2130772021, 2130772022);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            break;

            case "PaymentRechargePage":
                // All three arguments must arrive as strings, or reading them throws
                // ClassCastException. Recharge reuses request 11005, so it also answers
                // {shouldRefresh: true}.
                String amount = call.argument("amount");
                String payment_id = call.argument("paymentId");
                String account_id = call.argument("accountId");


                Intent intent5 = new Intent(activity, TelnoTixChoosePayActivity.class);
                intent5.putExtra("pay_type", "account_id");
                intent5.putExtra("account_id", account_id);
                intent5.putExtra("pay_is_create", true);
                // Recharge takes its pay description from string resources, whereas order payment
                // takes it from the description argument.
                intent5.putExtra("pay_body", activity.getString(R.string.recharge_pay_body));
                intent5.putExtra("pay_amount", amount);
                intent5.putExtra("pay_id", payment_id);
                activity.startActivityForResult(intent5, 11005);
                activity.overridePendingTransition(2130772021, 2130772022);

                break;
            case "NativeOpenType":
                String url = call.argument("url");

                LogUtil.debug("===NativeOpenType-url===" + url);
                // An empty or missing url is ignored; otherwise UrlRouter decides which screen the
                // link opens.
                if (!TextUtils.isEmpty(url)) {
                    UrlRouter.getInstance().open(activity, url);
                }
                break;
            case "QrScanPage":
                // 检查摄像头权限
                if (!permissions.checkPermission(Manifest.permission.CAMERA)) {
                    // Without camera permission the scanner is not opened here. Request code 12002
                    // makes onRequestPermissionsResult open it once the user grants access; on
                    // denial nothing happens and no reply is sent.
                    permissions.requestPermission(Manifest.permission.CAMERA, 12002);
                } else {
                    Intent intent6 = new Intent(activity, TelnoTixMyCaptureActivity.class);
                    activity.startActivity(intent6);
                    activity.overridePendingTransition(2130772021, 2130772022);
                }
                break;
            case "StoreDetailPage":
                int store_id = call.argument("store_id");

                Intent intent7 = new Intent(activity, MainActivity.class);
                Map<String, Object> storedata = new HashMap<>();
                storedata.put("store_id", store_id);
                intent7.putExtra("route", RouteBuilder.build(activity, "merchant", storedata));
                // Store pages carry the animate_type login extra and use the same transition pair
                // as the login screen, not the pair most pages pass.
                intent7.putExtra("animate_type", "login");
                activity.startActivity(intent7);
                activity.overridePendingTransition(2130772017, 2130772018);

                break;
            case "PrivacyAgree":
                // Both flags are set. PRIVACY_AGREE is stored, and isFirstRun lets the next
                // IsFirstRun or PrivacyIsAgreed call report true exactly once.
                PreferenceUtils.put(activity, "setting", "isFirstRun", true);
                PreferenceUtils.put(activity, "setting", "PRIVACY_AGREE", true);

                Intent intent8 = new Intent(activity, TelnoTixFlutterMainActivity.class);
                intent8.putExtra("route", RouteBuilder.build(activity, "main", new HashMap<String, Object>()));
                activity.startActivity(intent8);
                activity.overridePendingTransition(2130772021, 2130772022);
                // Finishing after starting the main host removes the privacy screen from the back
                // stack.
                activity.finish();
                break;

            case "Exit":
                activity.finish();
                // overridePendingTransition must come right after finish to replace the default
                // exit animation. Exit and Close differ only in the pair of ids they pass.
                activity.overridePendingTransition(2130772024, 2130772025);
                break;
            case "Close":
                activity.finish();
                activity.overridePendingTransition(2130772015, 2130772016);
                break;
            case "MyServiceNewGiftPage":
                Intent intent9 = new Intent(activity, MainActivity.class);
                intent9.putExtra("route", RouteBuilder.build(activity, "new_gift", new HashMap<String, Object>()));
                activity.startActivity(intent9);
                activity.overridePendingTransition(2130772021, 2130772022);
                break;

            case "Signin":
            case "UserLoginPage": {

                // Login is started for request 11004, so a successful login answers this call with
                // the saved session id.
                Intent loginIntent = new Intent(activity, TelnoTixLoginActivity.class);
                activity.startActivityForResult(loginIntent, 11004);
                activity.overridePendingTransition(2130772017, 2130772018);
                break;
            }
            case "CartListPage":
                // This is the logged-in test used throughout: a user object with a non-empty id.
                // When it fails, the login screen opens as a plain activity, so unlike Signin no
                // session id is sent back afterwards.
                if (application.getUser() != null && !TextUtils.isEmpty(application.getUser().getId())) {
                    Intent intent11 = new Intent(activity, MainActivity.class);
                    intent11.putExtra("route", RouteBuilder.build(activity, "cart", new HashMap<String, Object>()));
                    activity.startActivity(intent11);
                    activity.overridePendingTransition(2130772021, 2130772022);

                } else {
                    Intent loginIntent = new Intent(activity, TelnoTixLoginActivity.class);
                    activity.startActivity(loginIntent);
                    activity.overridePendingTransition(2130772017, 2130772018);
                }
                break;
            case "CustomerServicePage":
                if (application.getUser() != null && !TextUtils.isEmpty(application.getUser().getId())) {

                    // Arguments are read before the debug check. A goods_id that is not an int
                    // therefore throws even on the debug web path, which does not use it.
                    int goodsId = call.argument("goods_id");
                    String goodsName = call.argument("goods_name");
                    String goodsPrice = call.argument("goods_price");
                    String goodsImg = call.argument("goods_img");
                    // In debug builds customer service is the shop config's web URL. Otherwise the
                    // native consult screen receives the goods title, price, id and image.
                    if (AppConfig.debugEnabled) {

                        Intent intent13 = new Intent(activity, TelnoTixWebViewActivity.class);
                        intent13.putExtra("url", application.getShopConfig().getUrl());
                        intent13.putExtra("title", "");
                        activity.startActivity(intent13);

                        activity.overridePendingTransition(2130772021, 2130772022);

                    } else {

                        Intent intent13 = new Intent(activity, TelnoTixConsultActivity.class);
                        intent13.putExtra("type", "goods_consult");
                        intent13.putExtra("goods_title", goodsName);
                        intent13.putExtra("goods_price", goodsPrice);
                        intent13.putExtra("goods_id", goodsId);
                        intent13.putExtra("goods_img", goodsImg);
                        activity.startActivity(intent13);

                        activity.overridePendingTransition(2130772021, 2130772022);

                    }

                } else {
                    Intent loginIntent = new Intent(activity, TelnoTixLoginActivity.class);
                    activity.startActivity(loginIntent);
                    activity.overridePendingTransition(2130772017, 2130772018);
                }
                break;
            case "AddressChoosePage":
                Intent intent14 = new Intent(activity, TelnoTixAddressChooseActivity.class);
                // Request 11006 makes onActivityResult reply {address_name: "<country> <province>
                // <city> <county>"}.
                activity.startActivityForResult(intent14, 11006);
                activity.overridePendingTransition(2130772017, 2130772018);
                break;
            case "OrderApplyRefundPage":
                int order_id = call.argument("order_id");

                Intent intent15 = new Intent(activity, TelnoTixReturnOrderGoodsActivity.class);
                // The refund, logistics and evaluate screens all take order_id as a string, so the
                // int argument is converted; for example, 77 becomes "77".
                intent15.putExtra("order_id", String.valueOf(order_id));
                activity.startActivity(intent15);
                activity.overridePendingTransition(2130772021, 2130772022);
                break;
            case "OrderCheckLogisticsPage":
                int logistics_order_id = call.argument("order_id");

                Intent intent16 = new Intent(activity, TelnoTixLogisticsActivity.class);
                intent16.putExtra("order_id", String.valueOf(logistics_order_id));
                activity.startActivity(intent16);
                activity.overridePendingTransition(2130772021, 2130772022);

                break;
            case "OrderEvalutePage":
                int comment_order_id = call.argument("order_id");

                Intent intent17 = new Intent(activity, TelnoTixOrderDetailCommentListActivity.class);
                intent17.putExtra("order_id", String.valueOf(comment_order_id));
                activity.startActivity(intent17);
                activity.overridePendingTransition(2130772021, 2130772022);

                break;
            case "OrderBuyAgainCartPage": {
                // Posts ECJIAMAIN_FOUR on the default EventBus and then opens the main host with
                // the plain main route; no cart screen is started from here.
                EventBus.getDefault().post(new EventMessage("ECJIAMAIN_FOUR"));
                Intent intent18 = new Intent(activity, TelnoTixFlutterMainActivity.class);
                intent18.putExtra("route", RouteBuilder.build(activity, "main", new HashMap<String, Object>()));
                activity.startActivity(intent18);
                activity.overridePendingTransition(2130772021, 2130772022);
                break;
            }
            case "UserInfoCenterPage":
                if (application.getUser() != null && !TextUtils.isEmpty(application.getUser().getId())) {
                    Intent intent19 = new Intent(activity, MainActivity.class);
                    intent19.putExtra("route", RouteBuilder.build(activity, "user_center", new HashMap<String, Object>()));
                    activity.startActivity(intent19);
                    activity.overridePendingTransition(2130772021, 2130772022);
                } else {
                    Intent loginIntent = new Intent(activity, TelnoTixLoginActivity.class);
                    // Unlike most gated pages, a logged-out user is sent to login for request
                    // 11004. Logging in then answers this call with the session id instead of
                    // opening the user center.
                    activity.startActivityForResult(loginIntent, 11004);
                    activity.overridePendingTransition(2130772017, 2130772018);
                }
                break;
            case "MemberCodePage":
                if (application.getUser() != null && !TextUtils.isEmpty(application.getUser().getId())) {
                    String mobilePhone = application.getUser().getMobile_phone();
                    // A user without a phone number is sent to bind one, and a centred dialog with
                    // the member_code_no_phone text is shown over the current activity. The member
                    // code screen opens only once a number is present.
                    if (TextUtils.isEmpty(mobilePhone)) {
                        Intent i = new Intent(activity, TelnoTixBindingPhoneActivity.class);
                        i.putExtra("type", "user_modify_mobile");
                        activity.startActivity(i);
                        activity.overridePendingTransition(2130772021, 2130772022);
                        MessageDialog dialog = new MessageDialog(activity, R.string.member_code_no_phone);
                        dialog.setGravity(Gravity.CENTER, 0, 0);
                        dialog.show();
                    } else {
                        Intent it = new Intent();
                        it.setClass(activity, MineVipCodeActivity.class);
                        activity.startActivity(it);
                        activity.overridePendingTransition(2130772017, 2130772018);
                    }
                } else {
                    Intent loginIntent = new Intent(activity, TelnoTixLoginActivity.class);
                    activity.startActivity(loginIntent);
                    activity.overridePendingTransition(2130772017, 2130772018);
                }
                break;
            case "SettingPage":
                Intent intent22 = new Intent(activity, TelnoTixSettingActivity.class);
                activity.startActivity(intent22);
                activity.overridePendingTransition(2130772021, 2130772022);
                break;
            case "FollowedGoodsPage":
                if (application.getUser() != null && !TextUtils.isEmpty(application.getUser().getId())) {
                    Intent intent23 = new Intent(activity, TelnoTixCollectActivity.class);
                    activity.startActivity(intent23);
                    activity.overridePendingTransition(2130772021, 2130772022);

                } else {
                    Intent loginIntent = new Intent(activity, TelnoTixLoginActivity.class);
                    activity.startActivity(loginIntent);
                    activity.overridePendingTransition(2130772017, 2130772018);
                }
                break;
            case "FollowedStoresPage":
                if (application.getUser() != null && !TextUtils.isEmpty(application.getUser().getId())) {
                    Intent intent25 = new Intent(activity, TelnoTixShopCollectActivity.class);
                    activity.startActivity(intent25);
                    activity.overridePendingTransition(2130772021, 2130772022);
                } else {
                    Intent loginIntent = new Intent(activity, TelnoTixLoginActivity.class);
                    activity.startActivity(loginIntent);
                    activity.overridePendingTransition(2130772017, 2130772018);
                }

                break;
            case "MyServiceValueCardPage":
                if (application.getUser() != null && !TextUtils.isEmpty(application.getUser().getId())) {
                    Intent intent27 = new Intent(activity, MainActivity.class);
                    intent27.putExtra("route", RouteBuilder.build(activity, "value_card", new HashMap<String, Object>()));
                    activity.startActivity(intent27);
                    activity.overridePendingTransition(2130772021, 2130772022);
                } else {
                    Intent loginIntent = new Intent(activity, TelnoTixLoginActivity.class);
                    activity.startActivity(loginIntent);
                    activity.overridePendingTransition(2130772017, 2130772018);
                }
                break;
            case "MyServiceTeamBuyPage":
                // Team buy, browse history, feedback, integral and account balance open without
                // the logged-in check that guards the neighbouring service pages.
                Intent intent30 = new Intent(activity, MainActivity.class);
                intent30.putExtra("route", RouteBuilder.build(activity, "team_buy", new HashMap<String, Object>()));
                activity.startActivity(intent30);
                activity.overridePendingTransition(2130772021, 2130772022);

                break;
            case "MyServiceDeliveryAddressPage":
                if (application.getUser() != null && !TextUtils.isEmpty(application.getUser().getId())) {
                    Intent intent31 = new Intent(activity, TelnoTixAddressManageActivity.class);
                    activity.startActivity(intent31);
                    activity.overridePendingTransition(2130772021, 2130772022);
                } else {
                    Intent loginIntent = new Intent(activity, TelnoTixLoginActivity.class);
                    activity.startActivity(loginIntent);
                    activity.overridePendingTransition(2130772017, 2130772018);
                }
                break;

            case "MyServiceChangePasswordPage":
                if (application.getUser() != null && !TextUtils.isEmpty(application.getUser().getId())) {
                    Intent intent29 = new Intent(activity, TelnoTixChangePasswordActivity.class);
                    activity.startActivity(intent29);
                    activity.overridePendingTransition(2130772021, 2130772022);

                } else {
                    Intent loginIntent = new Intent(activity, TelnoTixLoginActivity.class);
                    activity.startActivity(loginIntent);
                    activity.overridePendingTransition(2130772017, 2130772018);
                }
                break;
            case "BrowseHistoryPage":
                Intent intent33 = new Intent(activity, MainActivity.class);
                intent33.putExtra("route", RouteBuilder.build(activity, "history", new HashMap<String, Object>()));
                activity.startActivity(intent33);
                activity.overridePendingTransition(2130772021, 2130772022);

                break;
            case "AboutUsPage":
                Intent intent34 = new Intent(activity, AboutUsActivity.class);
                activity.startActivity(intent34);
                activity.overridePendingTransition(2130772021, 2130772022);

                break;
            case "FeedBackPage":
                Intent intent35 = new Intent(activity, MainActivity.class);
                intent35.putExtra("route", RouteBuilder.build(activity, "feed_back", new HashMap<String, Object>()));
                activity.startActivity(intent35);
                activity.overridePendingTransition(2130772021, 2130772022);
                break;

            case "HelpCenterPage":
                Intent intent36 = new Intent(activity, TelnoTixHelpListActivity.class);
                activity.startActivity(intent36);
                activity.overridePendingTransition(2130772021, 2130772022);
                break;

            case "MyWalletPage":
                if (application.getUser() != null && !TextUtils.isEmpty(application.getUser().getId())) {

                    String type = call.argument("type");
                    if (!TextUtils.isEmpty(type)) {
                        switch (type) {
                            case "all":
                                Intent intent37 = new Intent(activity, MainActivity.class);
                                intent37.putExtra("route", RouteBuilder.build(activity, "my_purse", new HashMap<String, Object>()));
                                activity.startActivity(intent37);
                                activity.overridePendingTransition(2130772021, 2130772022);
                                break;

                            case "balance":
                                Intent intent38 = new Intent(activity, MainActivity.class);
                                intent38.putExtra("route", RouteBuilder.build(activity, "account_balance", new HashMap<String, Object>()));
                                activity.startActivity(intent38);
                                activity.overridePendingTransition(2130772021, 2130772022);

                                break;
                            case "bonus":
                                // The bonus count is parsed from the user object. For example, "3"
                                // gives 3 and opens the bonus route, while a count of 0 shows the
                                // wallet_no_bonus dialog instead.
                                if (StringUtil.toInt(application.getUser().getUser_bonus_count()) > 0) {
                                    Intent intent39 = new Intent(activity, MainActivity.class);
                                    intent39.putExtra("route", RouteBuilder.build(activity, "bonus", new HashMap<String, Object>()));
                                    activity.startActivity(intent39);
                                    activity.overridePendingTransition(2130772021, 2130772022);
                                } else {
                                    MessageDialog dialog = new MessageDialog(activity, R.string.wallet_no_bonus);
                                    dialog.show();
                                }
                                break;
                            case "coupon":
                                Intent intent40 = new Intent(activity, MainActivity.class);
                                intent40.putExtra("route", RouteBuilder.build(activity, "coupon", new HashMap<String, Object>()));
                                // Started for request 11009. If that host later ends with
                                // RESULT_OK, as CouponCenterPage makes it do, onActivityResult
                                // finishes this activity too.
                                activity.startActivityForResult(intent40, 11009);
                                activity.overridePendingTransition(2130772021, 2130772022);

                                break;
                            default:
                                break;
                        }
                    }

                } else {
                    Intent loginIntent = new Intent(activity, TelnoTixLoginActivity.class);
                    activity.startActivity(loginIntent);
                    activity.overridePendingTransition(2130772017, 2130772018);
                }
                break;
            case "MyOrderPage":
                if (application.getUser() != null && !TextUtils.isEmpty(application.getUser().getId())) {
                    String order_type = call.argument("type");
                    // A null type becomes empty so equals cannot throw. Anything other than
                    // refund, including the empty string, goes to the Flutter order list with that
                    // type.
                    if (order_type == null) {
                        order_type ="";
                    }
                    if (order_type.equals("refund")) {
                        Intent intent42 = new Intent(activity, TelnoTixReturnOrderListActivity.class);
                        // Refunds use the native return list with order_type fixed to
                        // allow_comment, whatever type was passed.
                        intent42.putExtra("order_type", "allow_comment");
                        activity.startActivity(intent42);
                        activity.overridePendingTransition(2130772021, 2130772022);
                    } else {
                        Map<String, Object> dart_data = new HashMap<>();
                        dart_data.put("type", order_type);

                        Intent intent42 = new Intent(activity, MainActivity.class);
                        intent42.putExtra("route", RouteBuilder.build(activity, "order_list", dart_data));
                        activity.startActivity(intent42);
                        activity.overridePendingTransition(2130772021, 2130772022);

                    }

                } else {
                    Intent loginIntent = new Intent(activity, TelnoTixLoginActivity.class);
                    activity.startActivity(loginIntent);
                    activity.overridePendingTransition(2130772017, 2130772018);
                }

                break;

            case "MyGeneralizePage":
                if (application.getUser() != null && !TextUtils.isEmpty(application.getUser().getId())) {

                    String type = call.argument("type");
                    // type picks one of four native invitation screens; an empty or unknown type
                    // opens nothing.
                    if (!TextUtils.isEmpty(type)) {
                        switch (type) {
                            case "all":
                                Intent intent43 = new Intent(activity, TelnoTixShareQRCodeActivity.class);
                                activity.startActivity(intent43);
                                activity.overridePendingTransition(2130772021, 2130772022);

                                break;

                            case "reward":
                                Intent intent44 = new Intent(activity, TelnoTixInvitationRecordActivity.class);
                                activity.startActivity(intent44);
                                activity.overridePendingTransition(2130772021, 2130772022);

                                break;
                            case "detail":
                                Intent intent45 = new Intent(activity, TelnoTixInvitationRewardActivity.class);
                                activity.startActivity(intent45);
                                activity.overridePendingTransition(2130772021, 2130772022);


                                break;
                            case "integral":
                                Intent intent46 = new Intent(activity, TelnoTixInvitationWinRewardActivity.class);
                                activity.startActivity(intent46);
                                activity.overridePendingTransition(2130772021, 2130772022);

                                break;
                            default:
                                break;
                        }


                    }


                } else {
                    Intent loginIntent = new Intent(activity, TelnoTixLoginActivity.class);
                    activity.startActivity(loginIntent);
                    activity.overridePendingTransition(2130772017, 2130772018);
                }


                break;

            case "InvalidSession":
                // Clears the in-memory user and session first, then the stored login keys. It then
                // posts exsit and runs LogoutHelper, so whatever reacts to the event or the logout
                // already finds a logged-out state.
                application.setUser(null);
                SessionHolder.getInstance().sessionToken = "";
                SessionHolder.getInstance().sessionId = "";

                PreferenceUtils.put(activity, "userInfo", "userInfo", null);
                PreferenceUtils.put(activity, "userInfo", "uid", "");
                PreferenceUtils.put(activity, "userInfo", "sid", "");
                PreferenceUtils.put(activity, "userInfo", "level", "");
                PreferenceUtils.put(activity, "userInfo", "email", "");

                EventBus.getDefault().post(new EventMessage("exsit"));

                new LogoutHelper(activity).logout();
                break;

            case "ReconcileUserInfo":

                // A missing user_info skips parsing and clears the saved user.
                Map<String, Object> jsonMap = call.argument("user_info");

                LogUtil.debug("===userInfoMap===" + jsonMap);

                if (jsonMap != null) {

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(jsonMap);
                        LogUtil.debug("===obj===" + jsonObject);

                        // fromJson may yield null. That null is stored as the current user and the
                        // session keys are emptied, but the saved userInfo entry is left as it
                        // was.
                        TelnoTix_USER user = TelnoTix_USER.fromJson(jsonObject);

                        application.setUser(user);
                        if (user == null) {
                            SessionHolder.getInstance().sessionToken = "";
                            SessionHolder.getInstance().sessionId = "";

                            PreferenceUtils.put(activity, "userInfo", "uid", "");
                            PreferenceUtils.put(activity, "userInfo", "sid", "");
                            PreferenceUtils.put(activity, "userInfo", "level", "");
                            PreferenceUtils.put(activity, "userInfo", "email", "");
                        } else {
                            // A user whose id is "0" is treated like no user: the application user
                            // is cleared again and the stored session keys emptied. Any other user
                            // is saved whole under userInfo/userInfo.
                            if (user.getId().equals("0")) {
                                application.setUser(null);
                                SessionHolder.getInstance().sessionToken = "";
                                SessionHolder.getInstance().sessionId = "";

                                PreferenceUtils.put(activity, "userInfo", "uid", "");
                                PreferenceUtils.put(activity, "userInfo", "sid", "");
                                PreferenceUtils.put(activity, "userInfo", "level", "");
                                PreferenceUtils.put(activity, "userInfo", "email", "");
                            } else {
                                PreferenceUtils.put(activity, "userInfo", "userInfo", user);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    application.setUser(null);
                    SessionHolder.getInstance().sessionToken = "";
                    SessionHolder.getInstance().sessionId = "";

                    PreferenceUtils.put(activity, "userInfo", "userInfo", null);
                    PreferenceUtils.put(activity, "userInfo", "uid", "");
                    PreferenceUtils.put(activity, "userInfo", "sid", "");
                    PreferenceUtils.put(activity, "userInfo", "level", "");
                    PreferenceUtils.put(activity, "userInfo", "email", "");
                }
                break;

            case "MyServiceGiftCardPage":
                if (application.getUser() != null && !TextUtils.isEmpty(application.getUser().getId())) {
                    Intent intent47 = new Intent(activity, MainActivity.class);
                    intent47.putExtra("route", RouteBuilder.build(activity, "gift_card", new HashMap<String, Object>()));
                    activity.startActivity(intent47);
                    activity.overridePendingTransition(2130772021, 2130772022);
                } else {
                    Intent loginIntent = new Intent(activity, TelnoTixLoginActivity.class);
                    activity.startActivity(loginIntent);
                    activity.overridePendingTransition(2130772017, 2130772018);
                }


                break;

            case "MyServiceGiftCardGoodsListPage":
                String gift_sn = call.argument("gift_sn");

                LogUtil.debug("===call.method==111111=" + gift_sn);

                if (application.getUser() != null && !TextUtils.isEmpty(application.getUser().getId())) {
                    Map<String, Object> gift_data = new HashMap<>();
                    // gift_sn is forwarded under the route key card_no.
                    gift_data.put("card_no", gift_sn);

                    Intent intent49 = new Intent(activity, MainActivity.class);
                    intent49.putExtra("route", RouteBuilder.build(activity, "gift_card_goods_list", gift_data));
                    activity.startActivity(intent49);
                    activity.overridePendingTransition(2130772021, 2130772022);
                } else {
                    Intent loginIntent = new Intent(activity, TelnoTixLoginActivity.class);
                    activity.startActivity(loginIntent);
                    activity.overridePendingTransition(2130772017, 2130772018);
                }


                break;

            case "VideoDetailPage":

                // Appending "" turns whatever Dart sent into text before parsing, so video_id may
                // arrive as a number or a string. For example, 42 and "42" both hand the text "42"
                // to toInt.
                String video_id = call.argument("video_id") + "";

                int videoId = StringUtil.toInt(video_id);

                Map<String, Object> videoData = new HashMap<>();
                videoData.put("video_id", videoId);

                Intent intent50 = new Intent(activity, MainActivity.class);
                intent50.putExtra("route", RouteBuilder.build(activity, "video_detail", videoData));
                activity.startActivity(intent50);
                activity.overridePendingTransition(2130772021, 2130772022);
                break;

            case "VideoLoopPage":

                String loop_video_id = call.argument("video_id") + "";

                int loopVideoId = StringUtil.toInt(loop_video_id);

                ArrayList video_list = call.argument("video_list");

                Map<String, Object> loopVideoData = new HashMap<>();
                loopVideoData.put("video_id", loopVideoId);
                // video_list is passed on unchanged next to the parsed id.
                loopVideoData.put("video_list", video_list);

                Intent intent51 = new Intent(activity, MainActivity.class);
                intent51.putExtra("route", RouteBuilder.build(activity, "video_loop", loopVideoData));
                activity.startActivity(intent51);
                activity.overridePendingTransition(2130772021, 2130772022);
                break;

            case "TeamBuyCategoryListPage":
                // cat_id must arrive as a string, or the read throws ClassCastException.
                String cat_id = call.argument("cat_id");

                int index = call.argument("index");

                Map<String, Object> listData = new HashMap<>();
                listData.put("cat_id", cat_id);
                listData.put("index", index);

                Intent intent52 = new Intent(activity, MainActivity.class);
                intent52.putExtra("route", RouteBuilder.build(activity, "team_buy_category_list", listData));
                activity.startActivity(intent52);
                activity.overridePendingTransition(2130772021, 2130772022);

                break;

            case "NotificationMessagePage":
                Intent notificationIntent = new Intent(activity, FlutterNotificationActivity.class);
                notificationIntent.putExtra("route", RouteBuilder.build(activity, "notification", new HashMap<String, Object>()));
                activity.startActivity(notificationIntent);
                activity.overridePendingTransition(2130772021, 2130772022);
                break;

            case "SearchGoodsOrStorePage":
                Intent searchIntent = new Intent(activity, TelnoTixSearchNewActivity.class);
                TelnoTix_FILTER filter = new TelnoTix_FILTER();
                int categoryId = StringUtil.toInt(call.argument("category_id"));
                // A category id of 0 leaves the filter's category unset, and a null sort_by leaves
                // the sort unset, so either case opens search without that constraint.
                if (categoryId != 0) {
                    filter.setCategory_id("" + categoryId);
                }
                String sortBy = call.argument("sort_by");
                if (sortBy != null) {
                    filter.setSort_by(sortBy);
                }
                // The filter object travels to the search screen as a single extra named filter.
                searchIntent.putExtra("filter", filter);
                activity.startActivity(searchIntent);
                activity.overridePendingTransition(2130772021, 2130772022);
                break;

            case "TopicDetailPage":
                int topic_id = call.argument("topic_id");

                Map<String, Object> topicData = new HashMap<>();
                topicData.put("topic_id", topic_id);
                Intent intent53 = new Intent(activity, MainActivity.class);
                intent53.putExtra("route", RouteBuilder.build(activity, "topic_detail", topicData));
                activity.startActivity(intent53);
                activity.overridePendingTransition(2130772021, 2130772022);

                break;

            case "PrivacyIsAgreed":
            case "IsFirstRun":
                if (result != null) {
                    // Reports true once after PrivacyAgree set the flag, and clears it
                    // immediately. For example, PrivacyAgree then IsFirstRun gives true, and a
                    // second IsFirstRun gives false. PrivacyIsAgreed reads and clears the same
                    // flag, so the two names share that one-time answer.
                    if (PreferenceUtils.getBoolean(activity, "setting", "isFirstRun", false)) {
                        result.success(true);
                        PreferenceUtils.put(activity, "setting", "isFirstRun", false);
                    } else {
                        result.success(false);
                    }
                }
                break;

            case "NewGiftAdPage":
                // Clears the first-run flag without replying, so a later IsFirstRun reports false.
                PreferenceUtils.put(activity, "setting", "isFirstRun", false);
                break;

            case "HomeAdPopPage":

                ArrayList adSenseArr = call.argument("adsense");

                Map<String, Object> args = new HashMap<>();

                args.put("adsense", adSenseArr);
                LogUtil.debug("===adsense===" + call.argument("adsense"));

                Intent intent54 = new Intent(activity, TelnoTixHomeAdActivity.class);
                intent54.putExtra("route", RouteBuilder.build(activity, "home_ad_pop", args));
                // The ad host is asked for a transparent background and opened with the same
                // transition pair as Close.
                intent54.putExtra("background_mode", "transparent");
                activity.startActivity(intent54);
                activity.overridePendingTransition(2130772015, 2130772016);

                break;

            case "BrandStreetPage":
                int brand_id = call.argument("brand_id");

                Map<String, Object> brandData = new HashMap<>();
                brandData.put("brand_id", brand_id);

                Intent intent55 = new Intent(activity, MainActivity.class);
                intent55.putExtra("route", RouteBuilder.build(activity, "brand_street", brandData));
                activity.startActivity(intent55);
                activity.overridePendingTransition(2130772021, 2130772022);
                break;

            case "GoodsListPage":
                int category_id = call.argument("category_id");

                Map<String, Object> categoryData = new HashMap<>();
                categoryData.put("category_id", category_id);
                Intent intent56 = new Intent(activity, MainActivity.class);
                intent56.putExtra("route", RouteBuilder.build(activity, "goods_list", categoryData));
                activity.startActivity(intent56);
                activity.overridePendingTransition(2130772021, 2130772022);
                break;

            case "SubmitOrderPage":
                int address_id = call.argument("address_id");
                String rec_id = call.argument("rec_id");

                Map<String, Object> orderData = new HashMap<>();
                orderData.put("address_id", address_id);
                orderData.put("rec_id", rec_id);
                // isBuyNow is fixed to false. rec_id must arrive as a string, while address_id is
                // unboxed to an int.
                orderData.put("isBuyNow", false);
                Intent intent57 = new Intent(activity, MainActivity.class);
                intent57.putExtra("route", RouteBuilder.build(activity, "submit_order", orderData));
                activity.startActivity(intent57);
                activity.overridePendingTransition(2130772021, 2130772022);
                break;

            case "AccountBalancePage":
                Intent intent58 = new Intent(activity, MainActivity.class);
                intent58.putExtra("route", RouteBuilder.build(activity, "account_balance", new HashMap<String, Object>()));
                activity.startActivity(intent58);
                activity.overridePendingTransition(2130772021, 2130772022);

                break;

            case "VerifiedPage":
                Intent intent59 = new Intent(activity, TelnoTixRealNameVerifyActivity.class);
                activity.startActivity(intent59);
                activity.overridePendingTransition(2130772021, 2130772022);

                break;
            case    "MyTeamPage":
                // recruit_count must arrive as a string, or the read throws ClassCastException.
                String recruitCount = call.argument("recruit_count");

                Map<String, Object> myTeamData = new HashMap<>();
                myTeamData.put("recruit_count", recruitCount);
                Intent intent60 = new Intent(activity, MainActivity.class);
                intent60.putExtra("route", RouteBuilder.build(activity, "my_team", myTeamData));
                activity.startActivity(intent60);
                activity.overridePendingTransition(2130772021, 2130772022);

                break;
            case "MyIntegralPage":
                Intent intent61 = new Intent(activity, MainActivity.class);
                intent61.putExtra("route", RouteBuilder.build(activity, "my_integral", new HashMap<String, Object>()));
                activity.startActivity(intent61);
                activity.overridePendingTransition(2130772021, 2130772022);

                break;
            case    "ChangeNickNamePage":

                Intent intent62 = new Intent(activity, TelnoTixChangeUsernameActivity.class);
                activity.startActivityForResult(intent62, 0x00000065);
                activity.overridePendingTransition(2130772021, 2130772022);

                break;

            case    "ChangeMobilePhonePage":

                // 如果手机号没有验证过需要先输入手机号验证码
                if (application.getUser() != null && !TextUtils.isEmpty(application.getUser().getId()) && application.getUser().getIs_bind_mobile() == 0) {

                    Intent i1 = new Intent(activity, TelnoTixBindingPhoneActivity.class);
                    i1.putExtra("type", "user_modify_mobile");
                    activity.startActivityForResult(i1, 0x0000006e);
                    activity.overridePendingTransition(2130772021, 2130772022);

                } else {

                    // Users with a bound mobile see the show-phone screen; a logged-out user gets
                    // no screen at all.
                    if (application.getUser() != null && !TextUtils.isEmpty(application.getUser().getId())) {
                        Intent i1 = new Intent(activity, TelnoTixShowPhoneActivity.class);
                        i1.putExtra("type", "user_modify_mobile");
                        activity.startActivityForResult(i1, 0x0000006e);
                        activity.overridePendingTransition(2130772021, 2130772022);
                    }

                }
                break;
            case "ChangeEmailPage":

                // An empty email opens the binding screen in mail mode. Every other case,
                // including no logged-in user, opens the show screen in mail mode.
                if (application.getUser() != null && TextUtils.isEmpty(application.getUser().getEmail())) {
                    Intent intent63 = new Intent(activity, TelnoTixBindingPhoneActivity.class);
                    intent63.putExtra("type", "user_modify_mail");
                    activity.startActivityForResult(intent63, 0x0000006e);
                    activity.overridePendingTransition(2130772021, 2130772022);
                } else {
                    Intent intent63 = new Intent(activity, TelnoTixShowPhoneActivity.class);
                    intent63.putExtra("type", "user_modify_mail");
                    activity.startActivityForResult(intent63, 0x0000006e);
                    activity.overridePendingTransition(2130772021, 2130772022);
                }

                break;

            case "ChangePasswordPage":

                Intent intent64 = new Intent(activity, TelnoTixChangePasswordActivity.class);
                // The current mobile number is passed only when a user object exists; otherwise
                // the screen gets no mobile extra.
                if (application.getUser() != null) {
                    intent64.putExtra("mobile", application.getUser().getMobile_phone());
                }
                activity.startActivity(intent64);
                activity.overridePendingTransition(2130772021, 2130772022);

                break;
            case "OfflineBonusPage":


                Intent intent65 = new Intent(activity, TelnoTixAddRedpaperActivity.class);
                activity.startActivity(intent65);
                activity.overridePendingTransition(2130772021, 2130772022);

                break;

            case "EarnPointsPage":

                // Opens the same invitation reward screen as the integral type of
                // MyGeneralizePage, but wrapped in ActivityIntent.
                ActivityIntent activityIntent = new ActivityIntent(activity, TelnoTixInvitationWinRewardActivity.class);
                activity.startActivity(activityIntent);
                activity.overridePendingTransition(2130772021, 2130772022);


                break;
            case "LivePlayerPage":

                // room_id, access_token, channel_id, room_name, room_thumb, live_status and
                // prenotice_time must all arrive as strings, or the matching read throws
                // ClassCastException.
                roomId = call.argument("room_id");
                accessToken = call.argument("access_token");
                streamId = call.argument("stream_id");
                storeId = call.argument("store_id");
                channelId = call.argument("channel_id");
                roomName = call.argument("room_name");
                roomThumb = call.argument("room_thumb");
                liveStatus = call.argument("live_status");
                prenoticeTime = call.argument("prenotice_time");

                // No reply yet. The Result is answered with true only when startLivePlayer runs
                // after both permissions are granted.
                requestLivePermissions();

                break;

            case "SigninPage": {

                ActivityIntent signinIntent = new ActivityIntent(activity, TelnoTixCheckInActivity.class);
                activity.startActivity(signinIntent);
                activity.overridePendingTransition(2130772021, 2130772022);
                break;
            }

            case "CouponCenterPage":

                // Opens the coupon home through the router, then marks this host RESULT_OK and
                // finishes it. A host that started this one with request 11009 closes as well.
                UrlRouter.getInstance().open(activity, "ecjiaopen://app?open_type=coupon_home");
                activity.setResult(Activity.RESULT_OK);
                activity.finish();

                break;

            case "MainHomePage":
                // Posts ECJIAMAIN_MAIN and finishes this host. MainMinePage does the same with
                // ECJIAMAIN_MINE.
                EventBus.getDefault().post(new EventMessage("ECJIAMAIN_MAIN"));
                activity.finish();
                break;
            case "MainMinePage":
                EventBus.getDefault().post(new EventMessage("ECJIAMAIN_MINE"));
                activity.finish();
                break;
            case "ChangeTabType":
                String currentTabType = call.argument("current_tab_type");

                // A null tab type becomes empty and takes the non-find branch.
                if (currentTabType == null) {
                    currentTabType ="";
                }

                // The light status bar flag exists only from API 23, so older devices keep their
                // status bar as it was.
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets setStatusBarColor take effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (currentTabType.equals("find")) {

                        Window window = activity.getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(Color.TRANSPARENT);
                        // setSystemUiVisibility replaces every flag at once. The find tab adds
                        // LIGHT_STATUS_BAR, while other tabs set LAYOUT_STABLE instead, which
                        // drops the light flag when leaving find.
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                    } else {

                        Window window = activity.getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(Color.TRANSPARENT);
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                }

                break;

            case "CheckInPage":

                ActivityIntent checkInIntent = new ActivityIntent(activity, TelnoTixCheckInActivity.class);
                activity.startActivity(checkInIntent);
                activity.overridePendingTransition(2130772021, 2130772022);

                break;
            default:
                // Unknown method names get notImplemented, which Dart receives as a
                // MissingPluginException.
                result.notImplemented();
                break;
        }
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry is checked because each request names one permission. An empty
        // array, as after an interrupted dialog, counts as denied.
        boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case 12002: {
                // 权限请求已结束
                if (isGranted) {
                    // A granted camera permission opens the scanner that QrScanPage could not
                    // open; denial does nothing.
                    Intent intent = new Intent(activity, TelnoTixMyCaptureActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(2130772021, 2130772022);
                }
                break;
            }
            case 11008: {
                // 权限请求已结束
                if (isGranted) {
                    // Re-running the chain checks the next missing permission. For example, once
                    // camera is granted, audio is requested under the same code, and when both are
                    // held the player starts. A denial ends the chain with no reply.
                    requestLivePermissions();
                }

                break;
            }
            default:
                // Returning false leaves codes from other screens to other listeners.
                return false;
        }
        // true tells the embedding that this listener handled the result.
        return true;
    }

    /**
     * Checks camera before microphone and requests only the first one missing, so each pass shows
     * at most one dialog. Every grant re-enters here through code 11008 until both are held.
     */
    private void requestLivePermissions() {
        if (!this.permissions.checkPermission(Manifest.permission.CAMERA)) {
            this.permissions.requestPermission(Manifest.permission.CAMERA, 11008);
        } else {
            if (!this.permissions.checkPermission(Manifest.permission.RECORD_AUDIO)) {
                this.permissions.requestPermission(Manifest.permission.RECORD_AUDIO, 11008);
            } else {
                startLivePlayer();
            }
        }
    }

    private void startLivePlayer() {
        application.syncVhallUser();
        Intent intent = new Intent(activity, LivePlayerActivity.class);
        // Copies every value stored by the last LivePlayerPage call into extras. stream_id and
        // store_id go in as ints, the rest as strings.
        intent.putExtra("room_id", roomId);
        intent.putExtra("access_token", accessToken);
        intent.putExtra("stream_id", streamId);
        intent.putExtra("store_id", storeId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("room_name", roomName);
        intent.putExtra("room_thumb", roomThumb);
        intent.putExtra("live_status", liveStatus);
        intent.putExtra("prenotice_time", prenoticeTime);
        activity.startActivity(intent);
        activity.overridePendingTransition(2130772021, 2130772022);
        // The stored Result is answered only here, so the Dart LivePlayerPage call completes with
        // true once the player has been started.
        result.success(true);
    }

    /**
     * Permission check and request for a single permission name, implemented in the constructor
     * against the host activity.
     */
    interface PermissionRequester {
        boolean checkPermission(String permName);
        void requestPermission(String permName, int requestCode);
    }
}
