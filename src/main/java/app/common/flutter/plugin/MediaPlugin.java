/*
 * Registers nothing with the Flutter engine: the constructor ignores its activity, and both attach
 * and detach are empty. Adding it to an engine therefore opens no channel and keeps no state.
 */
package app.common.flutter.plugin;

import android.app.Activity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * The plugin for media. No channel or method of it is named anywhere in this program, so it
 * opens no channel.
 */
public class MediaPlugin implements FlutterPlugin {

    public MediaPlugin(Activity activity) {
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
