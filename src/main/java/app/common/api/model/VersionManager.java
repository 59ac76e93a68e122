/*
 * Checks the "app/version" endpoint for a newer app version and can show that version in a dialog.
 * One shared instance holds the callback, so setCallback must come before check for the answer to
 * arrive; with no callback the result is dropped. check compares the server's version code with
 * the installed versionCode, and showUpdate is a separate step a caller runs with the version it
 * got back.
 */
package app.common.api.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.TelnoTix_VERSION;

import java.util.HashMap;

import org.json.JSONObject;

import app.common.api.ApiClient;

/**
 * Asks the shop API for the latest version and compares it with the installed one.
 */
public class VersionManager {

    /**
     * onResult gets 1 when the latest version is newer than the installed one, else 0.
     */
    public interface VersionCallback {
        void onResult(int result, TelnoTix_VERSION version);

        void onFailure();
    }

    /**
     * Created on the first getInstance and then reused, so a callback set through it stays until
     * it is replaced.
     */
    private static VersionManager instance;

    /**
     * Shared by every check: the callback in place when the answer arrives is the one called, not
     * the one set when check ran.
     */
    private VersionCallback callback;

    public static VersionManager getInstance(Context context) {
        if (instance == null) {
            instance = new VersionManager();
        }
        return instance;
    }

    public void setCallback(VersionCallback callback) {
        this.callback = callback;
    }

    public void check(final Activity activity) {
        new ApiClient(activity).post("app/version", new HashMap<String, Object>(), new ApiClient.Listener() {
            @Override
            public void onResult(ApiResult result) {
                if (callback == null) {
                    return;
                }
                // Any status other than 1, including the status 0 of a network or parse failure,
                // is reported as onFailure.
                if (result.getStatus() != 1) {
                    callback.onFailure();
                    return;
                }
                TelnoTix_VERSION version = TelnoTix_VERSION.fromJson((JSONObject) result.getData());
                try {
                    int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    // Only a strictly higher code counts as newer: a server code of 12 with 11
                    // installed gives 1, and 12 against 12 gives 0.
                    callback.onResult(version.getVersion_code() > installed ? 1 : 0, version);
                } catch (PackageManager.NameNotFoundException e) {
                    // Missing package info is reported as onFailure, the same as a failed call.
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Shows the version's name and content, with a button that opens its url.
     */
    public static void showUpdate(final Activity activity, final TelnoTix_VERSION version) {
        // The dialog is built on the given activity and has one button, whose click starts an
        // ACTION_VIEW intent for the version's url.
        new AlertDialog.Builder(activity)
                .setTitle(version.getVersion_name())
                .setMessage(version.getContent())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
                    }
                })
                .show();
    }
}
