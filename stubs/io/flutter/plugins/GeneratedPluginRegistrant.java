/*
 * Stand-in for the registrant that the Flutter tool generates (not served here). The app uses no pub
 * plugins, so there is nothing to register.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {

    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
