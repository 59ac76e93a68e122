/*
 * doInBackground opens the URL and decodes its stream on a worker thread. onPostExecute then hands
 * the bitmap and its URL to the callback on the main thread. If the task is cancelled, onCancelled
 * calls onLoadReset instead.
 */
package com.telnotix.component.webimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches and decodes one URL off the main thread. When the fetch or the decoding fails, the default
 * drawable is decoded instead.
 */
public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private final Context context;
    private final String urlString;
    private final int defaultDrawable;
    private final LoadCallback callback;

    public BitmapLoadTask(Context context, String urlString, int defaultDrawable, LoadCallback callback) {
        // Keeps the application context, so a task that outlives its screen holds no activity.
        this.context = context.getApplicationContext();
        this.urlString = urlString;
        this.defaultDrawable = defaultDrawable;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bitmap = null;
        // try-with-resources closes the stream even when decoding throws. A bad URL or an I/O
        // error lands in the catch and leaves bitmap null.
        try (InputStream in = new URL(urlString).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // decodeStream also returns null for data it cannot decode, so this one check covers both
        // kinds of failure.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), defaultDrawable);
        }
        // Can still be null if the default resource cannot be decoded into a bitmap.
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        callback.onBitmapLoaded(urlString, bitmap);
    }

    @Override
    protected void onCancelled(Bitmap bitmap) {
        callback.onLoadReset();
    }

    public interface LoadCallback {
        void onBitmapLoaded(String urlString, Bitmap bitmap);

        void onLoadReset();
    }
}
