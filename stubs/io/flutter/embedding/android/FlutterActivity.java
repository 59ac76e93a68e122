/*
 * Stand-in for the Flutter engine's FlutterActivity (the Flutter engine is not served here). It hosts one
 * FlutterEngine without rendering: onCreate creates the engine, lets the subclass configure it, then attaches
 * the activity to the engine's plugins and hands them activity and permission results; onDestroy ends the
 * engine with the activity, detaching its plugins. As in the engine, the intent's "route" extra becomes
 * Dart's initial route.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        // The default hook here registers no plugins, while Flutter's FlutterActivity registers
        // the generated ones in it, so subclasses add their plugins themselves.
        configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().attachToActivity();
        String route = getIntent().getStringExtra("route");
        if (route != null) {
            flutterEngine.getNavigationChannel().setInitialRoute(route);
        }
    }

    /** Called once the engine exists, before the activity is attached to its plugins. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        flutterEngine.getPlugins().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        flutterEngine.getPlugins().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        flutterEngine.getPlugins().detachFromActivity();
        flutterEngine.getPlugins().detachFromEngine();
        super.onDestroy();
    }
}
