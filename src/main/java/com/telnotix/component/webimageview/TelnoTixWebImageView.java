/*
 * An ImageView with a public urlString field. Its constructors only pass through to ImageView, so
 * the view can be built in code or inflated from layout XML.
 */
package com.telnotix.component.webimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view loaded from the web through WebImageManager, which records the URL it waits for.
 */
public class TelnoTixWebImageView extends ImageView {

    public String urlString;

    public TelnoTixWebImageView(Context context) {
        super(context);
    }

    public TelnoTixWebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
