package com.telnotix.hamster.activity;

import android.app.Activity;

/**
 * A screen outside this part of the program that the plugin starts.
 */
public class MineVipCodeActivity extends Activity {
}
