/*
 * Sends a URL string to a screen. open checks the scheme first and then the open_type query
 * parameter, and either starts an activity or posts an EventMessage on the default EventBus. One
 * shared instance from getInstance keeps pendingUrl between the login started for the cart and the
 * host that reopens the URL afterwards.
 */
package app.common.util.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telnotix.b2b2c.street.TelnoTixApplication;
import com.telnotix.hamster.activity.TelnoTixLoginActivity;
import com.telnotix.hamster.activity.TelnoTixWebViewActivity;
import com.telnotix.hamster.model.TelnoTix_USER;

import app.common.util.LogUtil;
import app.common.util.event.EventMessage;

import de.greenrobot.event.EventBus;

/**
 * Opens a URL inside the app. http and https go to the web view. A URL of the app's own scheme
 * carries an open_type query parameter naming a tab of the main host; the router posts the
 * EventMessage that TelnoTixFlutterMainActivity.onEvent turns into that tab. Anything else is
 * logged and ignored.
 */
public class UrlRouter {

    private static UrlRouter instance;

    /**
     * The URL that waits for a login started for request 999.
     */
    private String pendingUrl;

    /**
     * synchronized, so two threads calling at the same moment still get one shared instance.
     */
    public static synchronized UrlRouter getInstance() {
        if (instance == null) {
            instance = new UrlRouter();
        }
        return instance;
    }

    public String getPendingUrl() {
        return pendingUrl;
    }

    public void open(Activity activity, String url) {
        // Uri.parse accepts any text; a string with no scheme gives a null scheme, which
        // equalsIgnoreCase treats as a mismatch in both tests below.
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();

        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            Intent intent = new Intent(activity, TelnoTixWebViewActivity.class);
            intent.putExtra("url", url);
            // The web view gets the URL unchanged and an empty title.
            intent.putExtra("title", "");
            activity.startActivity(intent);
            return;
        }

        // The app's own URLs are the ones with an open_type query parameter.
        String openType = uri.isHierarchical() ? uri.getQueryParameter("open_type") : null;
        if (openType == null) {
            LogUtil.debug("===UrlRouter ignored===" + url);
            return;
        }

        String eventType;
        switch (openType) {
            case "home":
                eventType = "ECJIAMAIN_MAIN";
                break;
            case "mine":
                eventType = "ECJIAMAIN_MINE";
                break;
            case "cart":
                // The cart needs a logged-in user, the same test as CartListPage. Without one the
                // URL waits here and login is started for request 999; the main host opens the
                // pending URL again on RESULT_OK.
                TelnoTix_USER user = TelnoTixApplication.getInstance().getUser();
                // A null user or an empty id counts as logged out. pendingUrl keeps only the
                // latest such URL, so a second cart URL before login ends replaces the first.
                if (user == null || TextUtils.isEmpty(user.getId())) {
                    pendingUrl = url;
                    activity.startActivityForResult(new Intent(activity, TelnoTixLoginActivity.class), 999);
                    return;
                }
                eventType = "ECJIAMAIN_FOUR";
                break;
            case "find":
                eventType = "ECJIAMAIN_FIND";
                break;
            case "topic":
                eventType = "ECJIAMAIN_FIND_TOPIC";
                break;
            case "coupon_home":
                eventType = "ECJIAMAIN_CENTER";
                break;
            case "seller":
                eventType = "ECJIAMAIN_FIND_SELLER";
                break;
            default:
                LogUtil.debug("===UrlRouter ignored===" + url);
                return;
        }
        // Reached only when a case set eventType; every other path has already returned.
        EventBus.getDefault().post(new EventMessage(eventType));
    }
}
