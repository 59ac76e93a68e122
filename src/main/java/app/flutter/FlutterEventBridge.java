/*
 * Pushes native events to the Dart side: a tab switch with a map supplied by the caller, a
 * login-state reload, and an app resume with no arguments. Each static notifier sends through the
 * channel saved by the latest onAttachedToEngine. While that channel is null it skips the call
 * silently, and it ignores every reply.
 */
package app.flutter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.util.LogUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class FlutterEventBridge implements FlutterPlugin {

    /**
     * Shared by all three notifiers; it is set only in onAttachedToEngine and is not cleared on
     * detach.
     */
    private static MethodChannel channel;

    public FlutterEventBridge() {
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "");
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }


    // 切换Tab下标
    public static void notifyTabChange(Map map){
        // The map is passed unchanged as the call's arguments.
        if (channel != null){
            channel.invokeMethod("FlutterTabChange", map, new MethodChannel.Result() {
                @Override
                public void success(@Nullable Object result) {

                }

                @Override
                public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

                }

                @Override
                public void notImplemented() {

                }
            });
        }
    }

    // 登录状态改变
    public static void notifyUserRefresh(Map map){
        // The debug line is written even when there is no channel and nothing gets sent.
        LogUtil.debug("===userRefresh===");
        if (channel != null){
            channel.invokeMethod("FlutterUserInfoReload", map, new MethodChannel.Result() {
                @Override
                public void success(@Nullable Object result) {

                }

                @Override
                public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

                }

                @Override
                public void notImplemented() {

                }
            });
        }
    }

    public static void notifyResume(){
        if (channel != null){
            // Sends null as the arguments, so FlutterResume carries no payload.
            channel.invokeMethod("FlutterResume", null, new MethodChannel.Result() {
                @Override
                public void success(@Nullable Object result) {

                }

                @Override
                public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

                }

                @Override
                public void notImplemented() {

                }
            });
        }
    }
}
