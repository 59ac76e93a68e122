/*
 * Hosts a general Flutter screen with the full native plugin set. It styles the system bars by API
 * level and night mode when created. When closed, it restores portrait, hides the keyboard and
 * plays an exit animation chosen by the "animate_type" extra.
 */
package com.telnotix.flutter.host;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.telnotix.b2b2c.street.R;
import com.telnotix.flutter.host.base.FlutterBaseActivity;

import app.flutter.TelnoTixFlutterPlugin;
import app.flutter.DevicePlugin;
import app.flutter.SharePlugin;
import app.flutter.SystemNavigatorPlugin;
import app.common.flutter.plugin.CachePlugin;
import app.common.flutter.plugin.MediaPlugin;
import app.common.flutter.plugin.modules.scan.ScanPlugin;
import app.common.util.LogUtil;
import app.common.util.PreferenceUtils;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class MainActivity extends FlutterBaseActivity {

    /**
     * Runs only when some view has focus, whose window token the input method needs.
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

        // Registers the generated plugins first, then the app's own channels for navigation,
        // device, sharing, cache, scanning and media.
        GeneratedPluginRegistrant.registerWith(flutterEngine);

        flutterEngine.getPlugins().add(new SystemNavigatorPlugin(this));

        flutterEngine.getPlugins().add(new TelnoTixFlutterPlugin(this));

        flutterEngine.getPlugins().add(new DevicePlugin(this));

        flutterEngine.getPlugins().add(new SharePlugin(this));

        flutterEngine.getPlugins().add(new CachePlugin(this));

        flutterEngine.getPlugins().add(new ScanPlugin(this));

        flutterEngine.getPlugins().add(new MediaPlugin(this));
    }

    @Override
    public void finish() {
        // Runs after super.finish so the exit transition set below applies to this close.
        super.finish();

        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {//如果不是竖屏
            //强制为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        hideKeyboard();

        // "login" plays its own pair of animations. "normal" and any other value slide out to the
        // right.
        switch (animateType) {
            case "login":
                this.overridePendingTransition(2130772024, 2130772025);
                break;
            case "normal":
            default:
                this.overridePendingTransition(R.anim.telnotix_slide_right_in, R.anim.telnotix_slide_right_out);
                break;
        }
    }

    /**
     * Set in onCreate from the "animate_type" extra and read by finish.
     */
    private String animateType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        animateType = this.getIntent().getStringExtra("animate_type");

        // A missing extra becomes "normal", because a switch on a null String throws
        // NullPointerException in finish.
        if (animateType == null) {
            animateType = "normal";
        }

        super.onCreate(savedInstanceState);

        // API 19–20 uses a translucent status bar. API 21–27 clears that flag and paints the bar
        // transparent, so API 26, for example, takes the second branch. API 28 and up also sets
        // the navigation bar white and picks its flags by night mode. Below 19, only the
        // fullscreen layout flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
            //透明状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(Color.TRANSPARENT);

            // Night mode is the "MODE_NIGHT" flag in the "setting" preferences, false when absent.
            // When true, the navigation bar gets a grey divider and light-bar styling.
            if (PreferenceUtils.getBoolean(this, "setting", "MODE_NIGHT", false)) {
                getWindow().setNavigationBarDividerColor(Color.parseColor("#dddddd"));
                getWindow().setNavigationBarColor(Color.WHITE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }else {
                getWindow().setNavigationBarDividerColor(Color.WHITE);
                getWindow().setNavigationBarColor(Color.WHITE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void onDestroy() {

        LogUtil.debug("===onDestroy===");

        super.onDestroy();
    }
}
