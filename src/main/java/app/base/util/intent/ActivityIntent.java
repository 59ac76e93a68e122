/*
 * An explicit Intent built from a context and an activity class, adding nothing to Intent itself.
 */
package app.base.util.intent;

import android.content.Context;
import android.content.Intent;

/**
 * An Intent for one of the app's activities.
 */
public class ActivityIntent extends Intent {

    public ActivityIntent(Context context, Class<?> cls) {
        super(context, cls);
    }
}
