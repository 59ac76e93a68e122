/*
 * Serves Dart-side calls for screen orientation, placing a phone call and reading or saving
 * home-screen module lists, and answers each through the MethodChannel.Result it was handed.
 * onMethodCall keeps that result and the phone number in fields, so the phone case can answer
 * later from onRequestPermissionsResult once the user responds to the CALL_PHONE prompt. Module
 * lists are read from and written to the "modules" preference store, and most saves must first
 * pass ModuleSelectionUtils.checkModules.
 */
package app.flutter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telnotix.b2b2c.street.TelnoTixApplication;

import app.data.module.ModuleSelectionUtils;
import app.common.util.LogUtil;
import app.common.util.PreferenceUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备功能插件类，实现方向、模块等功能
 */
public class DevicePlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener, PluginRegistry.RequestPermissionsResultListener {


    private Activity activity;  // 当前上下文
    /**
     * Replaced on every onMethodCall, so onRequestPermissionsResult answers whichever result was
     * stored last.
     */
    private MethodChannel.Result result;  // 待处理的方法调用结果，用于将结果异步返回给 Flutter 端
    private String phoneNumber; // 联系电话
    private PermissionChecker permissionChecker;   // 权限检查器，用于检查 App 权限
    static MethodChannel channel;   // 方法通道，用于与 Flutter 端进行通信
    public static String channelName = "";    // 通道名称
    private TelnoTixApplication application;


    public DevicePlugin(Activity activity) {
        this.activity = activity;
        application = (TelnoTixApplication) this.activity.getApplication();
        // Both checks and requests are bound to the activity given to the constructor, so they
        // need that activity to still be alive.
        permissionChecker = new PermissionChecker() {

            @Override
            public boolean hasPermission(String name) {
                return ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
            }

            @Override
            public void requestPermission(String name, int requestCode) {
                ActivityCompat.requestPermissions(activity, new String[]{name}, requestCode);
            }
        };

    }

    // 权限检查器
    interface PermissionChecker {
        boolean hasPermission(String name);

        void requestPermission(String name, int requestCode);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        binding.addActivityResultListener(this);
        binding.addRequestPermissionsResultListener(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {

    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // channelName is a static that is read at attach time, so it has to be assigned before the
        // engine attaches this plugin.
        channel = new MethodChannel(binding.getBinaryMessenger(), channelName);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Clearing the handler registered under the same name stops incoming calls from reaching
        // this plugin.
        binding.getBinaryMessenger().setMessageHandler(channelName, null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        LogUtil.debug("===call.method===" + call.method);
        this.result = result;
        switch (call.method) {
            // 方向设置
            case "OrientationChange":
                //获取当前屏幕方向
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
                    result.success("landscape");
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
                    result.success("portrait");
                }
                break;

            // 联系电话
            case "PhoneNumber":
                // Stored before the permission check so callPhone still has the number when the
                // call is placed later from onRequestPermissionsResult.
                phoneNumber = call.argument("phone");
                if (!permissionChecker.hasPermission(Manifest.permission.CALL_PHONE)) {
                    // No reply is sent here; the stored result is answered in
                    // onRequestPermissionsResult under the same code 43002.
                    permissionChecker.requestPermission(Manifest.permission.CALL_PHONE, 43002);
                } else {
                    callPhone();
                    result.success(true);
                }
                break;

            // 获取已选模块数据
            case "HomeDiscoverModules":
                Map map = new HashMap<>();
                // Replies with two entries: the full module data held by the application, and the
                // opened_discover list that SaveOpenedHomeDiscoverModules writes.
                map.put("modules",application.getShopModules());    // 模块包含的数据
                map.put("opened_modules", PreferenceUtils.readObject(activity, "modules", "opened_discover")); // 已选的模块
                result.success(map);
                break;
            case "SaveHomeDiscoverModules":
                ArrayList<HashMap<String, Object>> shopModules = call.argument("opened_modules");
                // The list is written under shop_module only when checkModules accepts it against
                // the application's modules; a missing argument or a rejected list replies false
                // and writes nothing.
                if (shopModules != null && ModuleSelectionUtils.getInstance().checkModules(shopModules, application.getShopModules())){
                    PreferenceUtils.put(activity, "modules", "shop_module", shopModules);
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            case "SaveOpenedHomeDiscoverModules":
                ArrayList<HashMap<String, Object>> opened_modules = call.argument("opened_modules");
                ArrayList<HashMap<String, Object>> oldModules = (ArrayList<HashMap<String, Object>>) PreferenceUtils.readObject(activity, "modules", "opened_discover");
                // With no earlier saved list, the new one is stored without validation, even if
                // the argument is null; otherwise it must pass checkModules against the old list.
                if (oldModules != null){
                    if (opened_modules != null && ModuleSelectionUtils.getInstance().checkModules(opened_modules, oldModules)){
                        PreferenceUtils.put(activity, "modules", "opened_discover", opened_modules);
                        result.success(true);
                    } else {
                        result.success(false);
                    }
                } else {
                    PreferenceUtils.put(activity, "modules", "opened_discover", opened_modules);
                    result.success(true);
                }
                break;
            default:
                // Unknown method names get no reply at all, not even notImplemented.
                break;
        }
    }

    // 判断 权限是否开启
    @Override
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first entry is read, which matches the single permission requested; an empty
        // array, as from an interrupted request, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            // 设置打电话权限
            case 43002:
                if (granted) {
                    callPhone();
                }
                // Replies true when the permission was granted and the call was started, and false
                // when it was denied.
                result.success(granted);
                return true;
        }

        // Other request codes return false so that other listeners can handle them.
        return false;
    }

    // 打电话
    @SuppressLint("MissingPermission")
    private void callPhone() {

        // ACTION_CALL places the call directly without opening the dialer, which is why CALL_PHONE
        // must be granted before this runs.
        Intent intent = new Intent(Intent.ACTION_CALL,
                android.net.Uri.parse("" + phoneNumber));
        activity.startActivity(intent);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is reported as handled without any action being taken.
        return true;
    }
}
