/*
 * Shares one BitmapLoadTask per URL among every TelnoTixWebImageView that asks for that URL. load
 * either starts a task for a new URL or adds the view to the running task's set. The task's
 * onBitmapLoaded callback passes the bitmap to dispatchBitmap. cancel detaches a view and cancels
 * the task once no other view waits on it. The three collections change together: tasksByUrl maps
 * a URL to its task, viewsByTask maps a task to its views, and pendingViews marks views still owed
 * a bitmap.
 */
package com.telnotix.component.webimageview;

import android.content.Context;
import android.graphics.Bitmap;

import app.common.util.LogUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WebImageManager implements BitmapLoadTask.LoadCallback {

    private Map<String, BitmapLoadTask> tasksByUrl = new HashMap<>();
    /**
     * Views waiting on each task; removed together with the task's tasksByUrl entry, so a later
     * load of the same URL starts a fresh task.
     */
    private Map<BitmapLoadTask, Set<TelnoTixWebImageView>> viewsByTask = new HashMap<>();
    private Set<TelnoTixWebImageView> pendingViews = new HashSet<>();

    private static WebImageManager instance;

    /**
     * Created on the first call and reused afterward.
     */
    public static WebImageManager getInstance() {
        if (instance == null) {
            instance = new WebImageManager();
        }

        return instance;
    }

    public void load(Context context, String urlString, TelnoTixWebImageView webImageView, int defaultDrawable) {
        BitmapLoadTask task = tasksByUrl.get(urlString);
        // Stored on the view so cancel can find the task from the view alone.
        webImageView.urlString = urlString;

        if (task == null) {
            BitmapLoadTask loadTask = new BitmapLoadTask(context, urlString, defaultDrawable, this);

            tasksByUrl.put(urlString, loadTask);
            pendingViews.add(webImageView);

            Set<TelnoTixWebImageView> imageViews = new HashSet<>();
            imageViews.add(webImageView);
            viewsByTask.put(loadTask, imageViews);

            loadTask.execute();
        } else {
            // A second view for the same URL joins the running task instead of starting another
            // download.
            viewsByTask.get(task).add(webImageView);
            pendingViews.add(webImageView);
        }
    }

    /**
     * Does nothing for a URL with no task. Otherwise it sets the bitmap on each still-pending view
     * of that task and then drops the URL's entries.
     */
    public void dispatchBitmap(String urlString, Bitmap bitmap) {
        if (!tasksByUrl.containsKey(urlString)) {
            return;
        }

        BitmapLoadTask task = tasksByUrl.get(urlString);
        Set<TelnoTixWebImageView> imageViews = viewsByTask.get(task);

        for (TelnoTixWebImageView currentView : imageViews) {
            if (pendingViews.contains(currentView)) {
                currentView.setImageBitmap(bitmap);
                pendingViews.remove(currentView);
            }
            else {
                LogUtil.error("************error********");
            }
        }

        tasksByUrl.remove(urlString);
        viewsByTask.remove(task);
    }

    /**
     * With several views on the task, only this view is detached and the download goes on. With
     * this as the last pending view, the task is removed and cancelled with interruption allowed.
     */
    public void cancel(TelnoTixWebImageView webImageView) {

        String urlString = webImageView.urlString;
        BitmapLoadTask task = tasksByUrl.get(urlString);
        Set<TelnoTixWebImageView> imageViews = viewsByTask.get(task);

        // No view set means the URL has no running task, for example after dispatch. Only leftover
        // entries for this view are cleared.
        if (imageViews == null) {
            tasksByUrl.remove(urlString);
            viewsByTask.remove(task);
            pendingViews.remove(webImageView);
            return;
        }

        if (imageViews.size() > 1) {
            imageViews.remove(webImageView);
            viewsByTask.put(task, imageViews);
            pendingViews.remove(webImageView);
        }
        else if (pendingViews.contains(webImageView)) {
            tasksByUrl.remove(urlString);
            viewsByTask.remove(task);
            pendingViews.remove(webImageView);

            task.cancel(true);
        }
    }

    @Override
    public void onBitmapLoaded(String urlString, Bitmap bitmap) {
        dispatchBitmap(urlString, bitmap);
    }

    @Override
    public void onLoadReset() {

    }
}
