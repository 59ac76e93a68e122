/*
 * Checks three host activities under Robolectric. MainActivity passes its route extra to Dart as
 * the initial route and, on the platform channel's pop, finishes with the slide-right exit
 * animation. The notification host opened with animate_type login finishes with a fixed pair of
 * transition resources. The home ad activity, finishing in landscape, asks for portrait.
 */
package com.telnotix.flutter.host;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.telnotix.b2b2c.street.FlutterNotificationActivity;
import com.telnotix.b2b2c.street.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void routeReachesDartAndPopFinishesWithTheNormalSlide() {
        Intent intent = new Intent(context(), MainActivity.class).putExtra("route", "{\"route\":\"cart\"}");
        Activity host = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The route JSON is expected to reach setInitialRoute unchanged.
        assertEquals(Arrays.asList("{\"route\":\"cart\"}"), sent(host, "setInitialRoute"));
        // The plugin answering IsFirstRun shows that it is attached to this host.
        assertEquals(false, dart(host, PLUGIN, "IsFirstRun", null).result);
        dart(host, "telnotix_channels/flutter/platform", "SystemNavigator.pop", null);
        assertTrue(host.isFinishing());
        assertEquals(R.anim.telnotix_slide_right_out, shadowOf(host).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void notificationHostLeavesWithTheLoginPair() {
        Intent intent = new Intent(context(), FlutterNotificationActivity.class).putExtra("animate_type", "login");
        Activity host = Robolectric.buildActivity(FlutterNotificationActivity.class, intent).setup().get();
        assertEquals(false, dart(host, PLUGIN, "IsFirstRun", null).result);
        host.finish();
        assertEquals(2130772024, shadowOf(host).getPendingTransitionEnterAnimationResourceId());
        assertEquals(2130772025, shadowOf(host).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void homeAdLeavingLandscapeRequestsPortrait() {
        // Adds the landscape qualifier before the activity is built.
        RuntimeEnvironment.setQualifiers("+land");
        Activity host = Robolectric.buildActivity(TelnoTixHomeAdActivity.class).setup().get();
        host.finish();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.getRequestedOrientation());
    }
}
