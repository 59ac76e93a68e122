package com.telnotix.b2b2c.street;

import com.telnotix.flutter.host.MainActivity;

/**
 * Flutter host for the notification messages page. It is a MainActivity under its own name.
 */
public class FlutterNotificationActivity extends MainActivity {
}
