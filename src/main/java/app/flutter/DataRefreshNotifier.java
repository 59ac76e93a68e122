/*
 * Lets native code tell the Dart side to reload its data. Attaching to an engine stores a channel
 * in a static field, and notifyDataRefresh sends one FlutterDataRefresh call through it with an
 * empty map, ignoring whatever reply comes back.
 */
package app.flutter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

/**
 * 简单的数据刷新通知插件
 */
public class DataRefreshNotifier implements FlutterPlugin {
    
    /**
     * Static, so every notifyDataRefresh call uses the channel of the engine that attached last;
     * it stays null until onAttachedToEngine runs.
     */
    private static MethodChannel channel;
    
    public DataRefreshNotifier() {
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "");
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }

    /**
     * 通知Flutter层刷新数据
     */
    public static void notifyDataRefresh() {
        // Before any engine has attached, the notification is skipped silently and nothing is
        // queued.
        if (channel != null) {
            channel.invokeMethod("FlutterDataRefresh", new HashMap<>(), new MethodChannel.Result() {
                @Override
                public void success(@Nullable Object result) {
                    // 刷新成功，无需处理
                }

                @Override
                public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                }

                @Override
                public void notImplemented() {
                    // Method不存在
                }
            });
        }
    }
}
