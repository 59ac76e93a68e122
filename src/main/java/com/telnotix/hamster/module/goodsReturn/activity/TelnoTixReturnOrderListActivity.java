package com.telnotix.hamster.module.goodsReturn.activity;

import android.app.Activity;

/**
 * A screen outside this part of the program that the plugin starts.
 */
public class TelnoTixReturnOrderListActivity extends Activity {
}
