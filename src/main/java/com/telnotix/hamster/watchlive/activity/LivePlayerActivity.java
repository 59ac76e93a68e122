package com.telnotix.hamster.watchlive.activity;

import android.app.Activity;

/**
 * A screen outside this part of the program that the plugin starts.
 */
public class LivePlayerActivity extends Activity {
}
