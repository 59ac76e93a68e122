/*
 * Wraps a single Toast built in the constructor from a string resource or plain text. The setters
 * change that same toast, so call them before show for them to take effect.
 */
package com.telnotix.component.view;

import android.content.Context;
import android.widget.Toast;

/**
 * A short message shown over the screen, as a Toast.
 */
public class MessageDialog {

    /**
     * Built once, so calling show again shows the same toast.
     */
    private final Toast toast;

    public MessageDialog(Context context, int resId) {
        toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
    }

    public MessageDialog(Context context, String message) {
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    /**
     * Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    public void show() {
        toast.show();
    }
}
