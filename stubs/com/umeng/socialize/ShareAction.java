// Stand-in for the Umeng share service (com.umeng.socialize.ShareAction): shares text and a web link through
// ACTION_SEND to the platform's app, for a result that UMShareAPI.onActivityResult hands to the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    /** Request code of the share screen; UMShareAPI.onActivityResult answers only this code. */
    static final int REQUEST_CODE = 52001;

    private Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String text;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    /**
     * Starts ACTION_SEND (text/plain) aimed at the platform's app: the text plus a line with the
     * web link, and the web title as subject.
     */
    public void share() {
        // The link and a callback are required here: without withMedia or setCallback this throws
        // NullPointerException, while Umeng shares without them.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + web.getUrl());
        intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        intent.setPackage(platform.getPackageName());

        UMShareAPI.get(activity).setPendingShare(platform, listener);
        listener.onStart(platform);
        // A missing platform app throws ActivityNotFoundException here instead of reaching
        // onError.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
