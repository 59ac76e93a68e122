/*
 * Hosts a Flutter screen with only the navigator and TelnoTix plugins. It draws under a
 * transparent status bar, and on finish it forces portrait and hides the soft keyboard.
 */
package com.telnotix.flutter.host;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.telnotix.flutter.host.base.FlutterBaseActivity;

import app.flutter.TelnoTixFlutterPlugin;
import app.flutter.SystemNavigatorPlugin;
import app.common.util.PreferenceUtils;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

/**
 * Flutter host for the home ad screen, with only the navigator and TelnoTix plugins.
 */
public class TelnoTixHomeAdActivity extends FlutterBaseActivity {

    /**
     * Runs only when a view has focus, whose window token the input method needs.
     */
    protected void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        GeneratedPluginRegistrant.registerWith(flutterEngine);

        flutterEngine.getPlugins().add(new SystemNavigatorPlugin(this));

        flutterEngine.getPlugins().add(new TelnoTixFlutterPlugin(this));
    }

    @Override
    public void finish() {
        // Unlike MainActivity, no exit transition is set here, only portrait and keyboard hiding
        // after super.finish.
        super.finish();

        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {//如果不是竖屏
            //强制为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        hideKeyboard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set for API 19 and up, but cleared again from API 21, so only 19–20 keep the translucent
        // flag. API 24, for example, ends with the flag cleared and a transparent bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                // With night mode off, the navigation bar is white with light-bar styling and a
                // grey divider. With night mode on, the bar and divider are black.
                if (!PreferenceUtils.getBoolean(this, "setting", "MODE_NIGHT",false)){
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    window.setNavigationBarColor(Color.WHITE);
                    window.setNavigationBarDividerColor(Color.parseColor("#dddddd"));
                }else {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    window.setNavigationBarColor(Color.BLACK);
                    window.setNavigationBarDividerColor(Color.BLACK);
                }
            }else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            // Needed for setStatusBarColor to take effect; runs for every API 21 and above.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

}
