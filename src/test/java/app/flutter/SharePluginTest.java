/*
 * Robolectric tests of the share methods on MainActivity, called through the dart helper with
 * fixed content and URL. Apps count as installed once their package names are added to the shadow
 * package manager. The first share needs a permission answer, then starts an ACTION_SEND for
 * result. The reply and a toast follow the result the target returns. The tests cover apps not
 * installed, success and cancel on each method, and an answer with one denial.
 */
package app.flutter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telnotix.b2b2c.street.R;
import com.telnotix.flutter.host.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {

    private MainActivity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Makes the package manager report the app as installed; only the package name is filled in.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(host.getPackageManager()).installPackage(info);
    }

    private DartExecutor.Reply share(String method) {
        return dart(host, "", method, map("shareContent", "tea", "shareUrl", "http://t/1"));
    }

    /**
     * Reads the next activity started for result. It throws a NullPointerException when there is
     * none, so call it only after a start.
     */
    private Intent started() {
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    @Test
    public void notInstalledAppIsReported() {
        String notInstalled = host.getString(R.string.share_weixin_not_install);
        // "" is a method name too. With nothing installed, all three reply with the
        // share_weixin_not_install text and also show it as a toast, hence the count of 3.
        for (String method : new String[]{"QQ", "", "WXCircle"}) {
            assertEquals(notInstalled, share(method).result);
        }
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(notInstalled, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesToEachPlatformAndReportsItsResult() {
        install("com.tencent.mobileqq");
        install("com.tencent.mm");
        DartExecutor.Reply cancelled = share("QQ");
        // The first share requests permissions. The test marks them granted on the shadow and
        // answers with six entries to match.
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        grant(request.requestedPermissions);
        // Cleared so that started() below returns the intent started by the answer.
        shadowOf(host).clearNextStartedActivities();
        // all PERMISSION_GRANTED (0)
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[6]);
        // A cancelled result sets both the reply and the latest toast to the share_cancel text.
        shadowOf(host).receiveResult(started(), Activity.RESULT_CANCELED, null);
        assertEquals(host.getString(R.string.share_cancel), cancelled.result);
        assertEquals(host.getString(R.string.share_cancel), ShadowToast.getTextOfLatestToast());

        // Once permissions are held, each share starts at once without a new request. Each pair is
        // a method and the package it targets, and "" and WXCircle target the same package.
        for (String[] sharing : new String[][]{{"QQ", "com.tencent.mobileqq"}, {"", "com.tencent.mm"}, {"WXCircle", "com.tencent.mm"}}) {
            DartExecutor.Reply reply = share(sharing[0]);
            Intent intent = started();
            assertEquals(Intent.ACTION_SEND, intent.getAction());
            assertEquals(sharing[1], intent.getPackage());
            // Content and URL are joined with a newline into one text extra.
            assertEquals("tea\nhttp://t/1", intent.getStringExtra(Intent.EXTRA_TEXT));
            // The reply stays pending until the activity result comes back.
            assertFalse(reply.replied);
            shadowOf(host).receiveResult(intent, Activity.RESULT_OK, null);
            assertEquals("succeed", reply.result);
            assertEquals(host.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void oneDeniedPermissionStopsTheShare() {
        install("com.tencent.mm");
        DartExecutor.Reply reply = share("");
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        shadowOf(host).clearNextStartedActivities();
        int[] answers = new int[6];
        // Only the first of six answers is denied, and that alone stops the share.
        answers[0] = PackageManager.PERMISSION_DENIED;
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        assertEquals(host.getString(R.string.permission_need_open), ShadowToast.getTextOfLatestToast());
        assertEquals(host.getString(R.string.permission_need_open), reply.result);
        // The reply and the toast carry permission_need_open, and nothing is started for result.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }
}
