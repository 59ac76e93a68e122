/*
 * Hosts the main Flutter screen and connects native services to it. onCreate styles the system
 * bars, registers with EventBus, requests location and storage permissions, and starts the version
 * and startup checks. Baidu location fixes query the region once and fill LocationConstants once
 * per refresh. The region and address API replies arrive in onApiResponse, which saves the chosen
 * region as JSON under the Flutter shared preference "flutter.location_region". EventBus messages
 * become Flutter tab changes or user refreshes, or they finish the activity.
 */
package com.telnotix.flutter.host;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.telnotix.b2b2c.street.TelnoTixApplication;
import com.telnotix.b2b2c.street.R;
import com.telnotix.component.service.TelnoTixNetworkStateService;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.consts.LocationConstants;
import com.telnotix.flutter.host.base.FlutterBaseActivity;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.TelnoTix_REGION_DETAIL;
import com.telnotix.hamster.model.TelnoTix_VERSION;
import com.umeng.message.PushAgent;

import app.common.api.model.AddressManager;
import app.common.api.model.ConfigLoader;
import app.common.api.model.ModuleSelectionUtils;
import app.common.api.model.StartupTask;
import app.common.api.model.UpdateManager;
import app.common.api.model.VersionManager;
import app.common.api.model.listener.ApiCallback;
import app.common.flutter.util.RouteBuilder;
import app.flutter.TelnoTixFlutterPlugin;
import app.flutter.DevicePlugin;
import app.flutter.DataRefreshNotifier;
import app.flutter.FlutterEventBridge;
import app.flutter.SystemNavigatorPlugin;
import app.common.util.LogUtil;
import app.common.util.PreferenceUtils;
import app.common.util.StringUtil;
import app.common.util.event.EventMessage;
import app.common.util.router.UrlRouter;
import app.common.util.user.UserManager;
import app.common.util.device.DeviceUtil;

import de.greenrobot.event.EventBus;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TelnoTixFlutterMainActivity extends FlutterBaseActivity implements ApiCallback {


    //定位
    public LocationClient locationClient;
    /**
     * Created with the client in initLocation and dropped with it in onPause.
     */
    public LocationReceiver locationListener;
    /**
     * Stays non-null after the first initLocation, even through onPause. onResume uses it to tell
     * whether location was ever started.
     */
    public LocationClientOption locationOption;



    private TelnoTixApplication app;
    private UpdateManager updateManager;
    private ModuleSelectionUtils regionHelper;
    private AddressManager addressHelper;

    /**
     * 多次定位情况的控制
     */
    public boolean awaitingFirstLocation = true;
    /**
     * Only the first non-null fix calls regionHelper.queryRegion. Nothing here sets this back to
     * true, so "refreshlocal" refreshes coordinates without querying the region again.
     */
    public boolean needRegionUpdate = true;
    /**
     * Filled by updateLastKnownLocation from the system providers.
     */
    private Location lastLocation = null;

    private String routeName = "";

    /**
     * Opens the URL held on the application once, then empties it so a later call does not open it
     * again.
     */
    private void handlePendingShare() {
        if (!TextUtils.isEmpty(app.pendingShareUrl)) {
            UrlRouter.getInstance().open(this, app.pendingShareUrl);
            app.pendingShareUrl = "";
        }
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        LogUtil.debug("===configureFlutterEngine===");

        //设置初始路由
        flutterEngine.getNavigationChannel().setInitialRoute(routeName);

        GeneratedPluginRegistrant.registerWith(flutterEngine);

        flutterEngine.getPlugins().add(new SystemNavigatorPlugin(this));

        flutterEngine.getPlugins().add(new TelnoTixFlutterPlugin(this));

        flutterEngine.getPlugins().add(new DevicePlugin(this));

        // Unlike MainActivity, this host adds the event bridge and refresh notifier, which the
        // static FlutterEventBridge calls in this class go through.
        flutterEngine.getPlugins().add(new FlutterEventBridge());

        flutterEngine.getPlugins().add(new DataRefreshNotifier());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the activity started for request code 999 returns RESULT_OK, the router opens the
        // URL it kept pending.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            LogUtil.error("home hostActivityName" + TelnoTixFlutterMainActivity.class.getName());
            UrlRouter.getInstance().open(this, UrlRouter.getInstance().getPendingUrl());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        routeName = getIntent().getStringExtra("route");

        LogUtil.debug("===routeStr===" + routeName);

        // Same API-level split as MainActivity. On API 28 and up, both night-mode branches make
        // the bars transparent and white, and differ only in the divider color and the
        // light-navigation flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
            //透明状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            if (PreferenceUtils.getBoolean(this, "setting", "MODE_NIGHT", false)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                getWindow().setStatusBarColor(Color.TRANSPARENT);

                getWindow().setNavigationBarDividerColor(Color.parseColor("#dddddd"));
                getWindow().setNavigationBarColor(Color.WHITE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                getWindow().setStatusBarColor(Color.TRANSPARENT);

                getWindow().setNavigationBarDividerColor(Color.WHITE);
                getWindow().setNavigationBarColor(Color.WHITE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        this.app = (TelnoTixApplication) getApplication();

        // Paired with unregister in onDestroy; onEvent receives the posted EventMessages.
        EventBus.getDefault().register(this);

        //百度地图初始化上下文
        SDKInitializer.initialize(getApplicationContext());

        app.hasPendingFlag = false;

        updateManager = new UpdateManager(this);
        regionHelper = new ModuleSelectionUtils(this);
        // Both helpers report back through this activity's onApiResponse.
        regionHelper.setCallback(this);
        addressHelper = new AddressManager(this);
        addressHelper.setCallback(this);
        // When granted, the update check runs later, after the first location fix in
        // LocationReceiver. When denied, it runs here at once, together with the tips dialog. The
        // Vhall setup runs in both cases.
        requestAppPermissions(getResources().getString(R.string.location), new PermissionCallback() {
            @Override
            public void onGranted() {
                initLocation();
                initVhall();
            }

            @Override
            public void onDenied() {
                updateManager.checkUpdate();
                MessageDialog dialog = new MessageDialog(TelnoTixFlutterMainActivity.this,
                        getResources().getString(R.string.refresh_location_false_tips));
                dialog.show();
                initVhall();
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_SETTINGS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(!DeviceUtil.isNetworkConnected(this)){
            MessageDialog messageDialog=new MessageDialog(this,getResources().getString(R.string.telnotix_no_network));
            messageDialog.setGravity(Gravity.CENTER,0,0);
            messageDialog.show();
        }

        // The network-state service is started only below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(new Intent(this, TelnoTixNetworkStateService.class));
        }

        /**
         * 统计应用启动数据
         */
        PushAgent.getInstance(this).onAppStart();

        handlePendingShare();

        checkVersion();

        initPlugins();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dispatches on the message's type string, and ignores types not listed. Tab cases send a map
     * with "tab" and sometimes "params.open_type". For example, "ECJIAMAIN_FIND_GOODS_SUGGEST"
     * with param "12" sends tab "find" with open_type "goods_suggest|12".
     */
    public void onEvent(EventMessage event) {
        LogUtil.debug("===event-ecm===" + event.getType());
        switch (event.getType()) {
            case "USER_LOGIN_SUCCESS":

                addressHelper.refresh();

                break;
            case "NIGHT_MODE_CHANGE":

                // Night-mode, language and API changes all close this screen.
                finish();
                break;
            case "changelanguage":

                finish();
                break;
            case "userinfo_refresh":
                FlutterEventBridge.notifyUserRefresh(RouteBuilder.build(this));
                break;
            case "avater_refresh":

                if (!TextUtils.isEmpty(app.getUser().getAvatar_img())){
                    UserManager.getInstance().updateAvatar(app.getUser().getAvatar_img(), app.getUser().getId());
                }
                break;
            case "exsit":

                FlutterEventBridge.notifyUserRefresh(RouteBuilder.build(this));
                UserManager.getInstance().logout();
                break;
            case "API_CHANGE":

                finish();
                break;
            case "refreshlocal":

                // 重新定位
                awaitingFirstLocation = true;
                break;
            // Both types switch to the home tab.
            case "WINREWARD_ECJIAMAIN":
            case "ECJIAMAIN_MAIN":

                Map<String, Object> map = new HashMap<>();
                map.put("tab", "home");
                FlutterEventBridge.notifyTabChange(map);

                break;
            case "ECJIAMAIN_MINE":

                Map<String, Object> map_mine = new HashMap<>();
                map_mine.put("tab", "mine");
                FlutterEventBridge.notifyTabChange(map_mine);
                break;
            case "ECJIAMAIN_FOUR":

                Map<String, Object> map_cart = new HashMap<>();
                map_cart.put("tab", "cart");
                FlutterEventBridge.notifyTabChange(map_cart);
                break;
            case "ECJIAMAIN_FIND":

                Map<String, Object> map_find = new HashMap<>();
                map_find.put("tab", "find");
                FlutterEventBridge.notifyTabChange(map_find);

                break;
            case "ECJIAMAIN_FIND_TOPIC":

                Map<String, Object> map_topic = new HashMap<>();
                map_topic.put("tab", "find");

                Map<String, String> params_topic = new HashMap<>();
                params_topic.put("open_type", "topic");
                map_topic.put("params", params_topic);
                FlutterEventBridge.notifyTabChange(map_topic);

                break;
            case "ECJIAMAIN_FIND_GROUPBUY":

                Map<String, Object> map_groupbuy = new HashMap<>();
                map_groupbuy.put("tab", "find");

                Map<String, String> params_groupbuy = new HashMap<>();
                params_groupbuy.put("open_type", "groupbuy");
                map_groupbuy.put("params", params_groupbuy);
                FlutterEventBridge.notifyTabChange(map_groupbuy);

                break;
            case "ECJIAMAIN_FIND_SPIKE":

                Map<String, Object> map_spike = new HashMap<>();
                map_spike.put("tab", "find");

                Map<String, String> params_spike = new HashMap<>();
                params_spike.put("open_type", "spike");
                map_spike.put("params", params_spike);
                FlutterEventBridge.notifyTabChange(map_spike);

                break;
            case "ECJIAMAIN_FIND_HOTLINE":

                Map<String, Object> map_hotline = new HashMap<>();
                map_hotline.put("tab", "find");

                Map<String, String> params_hotline = new HashMap<>();
                params_hotline.put("open_type", "mobile_news");
                map_hotline.put("params", params_hotline);
                FlutterEventBridge.notifyTabChange(map_hotline);

                break;
            case "ECJIAMAIN_CENTER":

                Map<String, Object> map_center = new HashMap<>();
                map_center.put("tab", "find");

                Map<String, String> params_center = new HashMap<>();
                params_center.put("open_type", "coupon_home");
                map_center.put("params", params_center);
                FlutterEventBridge.notifyTabChange(map_center);

                break;
            case "ECJIAMAIN_FIND_SELLER":

                Map<String, Object> map_seller = new HashMap<>();
                map_seller.put("tab", "find");

                Map<String, String> params_seller = new HashMap<>();
                params_seller.put("open_type", "seller");
                map_seller.put("params", params_seller);
                FlutterEventBridge.notifyTabChange(map_seller);

                break;
            case "ECJIAMAIN_FIND_GOODS_SUGGEST":

                Map<String, Object> map_suggest = new HashMap<>();
                map_suggest.put("tab", "find");

                Map<String, String> params_suggest = new HashMap<>();
                params_suggest.put("open_type", "goods_suggest|" + event.getParam());
                map_suggest.put("params", params_suggest);
                FlutterEventBridge.notifyTabChange(map_suggest);

                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops and drops the client and listener. onResume starts them again.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
            locationClient = null;
            locationListener = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location that was started once (the permission was granted) starts again after a pause.
        if (locationClient == null && locationOption != null) {
            initLocation();
        }
        FlutterEventBridge.notifyResume();
    }

    /**
     * The default modules are loaded by a helper of their own, so the field's regions and
     * regionId, used in onApiResponse, are not touched here.
     */
    private void initPlugins() {
        new StartupTask(this).start();

        new ConfigLoader(this).load();

        ModuleSelectionUtils moduleHelper = new ModuleSelectionUtils(this);
        // Default modules are loaded only when no shop config is present yet. apply runs in either
        // case.
        if (app.getShopConfig() == null) {
            moduleHelper.loadDefaults();
        }

        moduleHelper.apply();
    }

    private void initVhall() {
        // 配置了微吼AppId时才申请权限
        if (!TextUtils.isEmpty("YOUR_VHALL_APP_ID")){
            requestAppPermissions(getResources().getString(R.string.vhall_start_permission), new PermissionCallback() {
                @Override
                public void onGranted() {
                    LogUtil.debug("===mApp.initVhallSDK===");
                    // Runs only after READ_PHONE_STATE is granted; a denial does nothing.
                    app.syncVhallUser();
                }

                @Override
                public void onDenied() {

                }
            }, Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * Runs from the location permission's onGranted, and again from onResume after a pause.
     */
    private void initLocation() {
        LogUtil.debug("===initLocal===");

        locationListener = new LocationReceiver();
        locationClient = new LocationClient(this);

        locationOption = new LocationClientOption();
        // "all" asks for province, city, district and street to be filled, and coordinates come in
        // bd09ll. The scan span is 30 * 60 * 1000 = 1,800,000 ms, so one periodic fix arrives
        // every 30 minutes.
        locationOption.setAddrType("all");
        locationOption.setLocationNotify(true);
        locationOption.setCoorType("bd09ll");
        locationOption.setOpenGps(true);
        locationOption.setScanSpan(30 * 60 * 1000);
        locationClient.setLocOption(locationOption);
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
    }

    private void checkVersion() {
        VersionManager.VersionCallback versionCallback = new VersionManager.VersionCallback() {
            @Override
            public void onResult(int result, TelnoTix_VERSION version) {
                // Only result 1 shows the update dialog; any other result and onFailure do
                // nothing.
                if (result == 1){
                    VersionManager.showUpdate(TelnoTixFlutterMainActivity.this, version);
                }
            }

            @Override
            public void onFailure() {
            }
        };
        VersionManager.getInstance(this).setCallback(versionCallback);
        VersionManager.getInstance(this).check(this);
    }

    @Override
    public void onApiResponse(String url, String method, ApiResult result) {
        if (url.equals("v2/shop/region/search")) {
            // 区域接口返回实现方法
            if (result.getStatus() == 1) {
                // 读取早先保存的区域定位信息
                String regionStored = PreferenceUtils.getString(this, "FlutterSharedPreferences", "flutter.location_region");

                // Stays 0 when the stored value does not parse as JSON, and then the location
                // result is saved.
                int save_type = 0; // 0为定位得到的，2为地址选择的
                try {
                    JSONObject storedRegion = new JSONObject(regionStored);
                    save_type = storedRegion.optInt("save_type", 0);
                } catch (JSONException e) {

                    e.printStackTrace();
                }

                // Region names are joined with a trailing space, so regions "A" and "B" give "A B
                // ".
                StringBuilder sb = new StringBuilder();
                for (TelnoTix_REGION_DETAIL location : regionHelper.regions) {
                    sb.append(location.getRegion_name()).append(" ");
                }

                JSONObject object = new JSONObject();
                try {
                    object.put("region_id", regionHelper.regionId);

                    object.put("address_id", 0);

                    object.put("region_name", sb.toString());

                    object.put("save_type", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A region the user picked from an address (2) is not overwritten by a located one
                // (0).
                if (save_type != 2) {
                    PreferenceUtils.put(this, "FlutterSharedPreferences", "flutter.location_region", object.toString());
                }
            }
        } else if (url.equals("address/list")) {
            // 地址列表接口返回实现方法
            if (result.getStatus() == 1) {
                // 进行区域定位
                if (addressHelper.addresses.size() > 0) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("region_id", StringUtil.parseRegionId(addressHelper.addresses.get(0).getDistrict()));

                        object.put("address_id", addressHelper.addresses.get(0).getId());

                        object.put("region_name", addressHelper.addresses.get(0).getAddress());

                        object.put("save_type", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    PreferenceUtils.put(this, "FlutterSharedPreferences", "flutter.location_region", object.toString());
                }
            }

            FlutterEventBridge.notifyUserRefresh(RouteBuilder.build(this));
        }
    }

    /**
     * Receives Baidu fixes. A null fix falls back to the system's last known location, and a real
     * fix drives the region query and the one-time fill.
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation loc) {

            LogUtil.debug("===onReceiveLocation===" + loc);

            if (loc == null) {
                updateLastKnownLocation();
            } else {
                if (needRegionUpdate) {
                    needRegionUpdate = false;
                    LogUtil.debug("===location.getDistrict()===" + loc.getDistrict());
                    regionHelper.queryRegion(loc.getDistrict());
                }

                if (awaitingFirstLocation) {
                    awaitingFirstLocation = false;

                    // coordinates holds longitude first, then latitude. addressParts holds
                    // province, city, then the full address string.
                    LocationConstants.coordinates[0] = loc.getLongitude();
                    LocationConstants.coordinates[1] = loc.getLatitude();

                    LocationConstants.addressParts[0] = loc.getProvince();
                    LocationConstants.addressParts[1] = loc.getCity();
                    LocationConstants.addressParts[2] = loc.getAddrStr();

                    app.province = loc.getProvince();
                    app.city = loc.getCity();

                    updateManager.checkUpdate();

                    // A fix without an address string counts as a failed refresh.
                    if (LocationConstants.addressParts[2] != null) {
                        EventBus.getDefault().post(new EventMessage("refreshsucceed"));
                    } else {
                        EventBus.getDefault().post(new EventMessage("refreshfail"));
                    }
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    public void updateLastKnownLocation() {

        LocationManager locationManager = (LocationManager) getSystemService(
                Context.LOCATION_SERVICE);
        // 获取所有可用的位置提供器
        if (locationManager != null) {
            List<String> providers = locationManager.getProviders(true);
            for (int i = providers.size() - 1; i >= 0; i--) {
                lastLocation = locationManager.getLastKnownLocation(providers
                        .get(i));
                if (lastLocation != null) {
                    break;
                }
            }

            // A fresh array replaces the old one, so with no fix, coordinates end up [0.0, 0.0].
            LocationConstants.coordinates = new double[2];
            if (lastLocation != null) {
                LocationConstants.coordinates[0] = lastLocation.getLongitude();
                LocationConstants.coordinates[1] = lastLocation.getLatitude();
            } else {
                LogUtil.error("定位失败");
            }
        }
    }
}
