/*
 * Handles the Dart side's request to leave the screen. A SystemNavigator.pop call on the
 * JSON-coded channel finishes the activity given at construction and replies null. Any other
 * method gets notImplemented.
 */
package app.flutter;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.common.util.LogUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class SystemNavigatorPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private Activity activity;  // 当前上下文
    static MethodChannel channel; // 方法通道，用于与 Flutter 端进行通信
    public static String channelName = "telnotix_channels/flutter/platform";    // 通道名称

    public SystemNavigatorPlugin(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // JSONMethodCodec replaces the default standard codec, so the Dart side must send
        // JSON-encoded method calls on this channel name.
        channel = new MethodChannel(binding.getBinaryMessenger(), channelName, JSONMethodCodec.INSTANCE);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Removing the handler under the same name stops any further calls from reaching this
        // plugin.
        binding.getBinaryMessenger().setMessageHandler(channelName, null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        LogUtil.debug("===call.method===" + call.method);
        switch (call.method) {
            case "SystemNavigator.pop":
                // Finishing the stored activity closes only that activity; success(null) then
                // confirms the pop to the caller.
                activity.finish();
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }
}
