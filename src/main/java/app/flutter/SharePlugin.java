/*
 * Shares a web link to QQ, WEIXIN or WEIXIN_CIRCLE through the Umeng share library when the Dart
 * side asks. onMethodCall records the call, its method name and its result, checks that the target
 * app is installed, and picks the platform. requestSharePermissions then asks the host activity
 * for a set of permissions, and startShare builds the link card from the stored call's arguments.
 * Each outcome is answered through success with a string: a not-installed or permission message,
 * "succeed", or a failure or cancel message.
 */
package app.flutter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.telnotix.b2b2c.street.R;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.flutter.host.MainActivity;
import com.telnotix.flutter.host.base.FlutterBaseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import app.base.flutter.util.AppLauncher;
import app.common.util.LogUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class SharePlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener, PluginRegistry.RequestPermissionsResultListener {

    /**
     * The constructor casts the given activity to MainActivity, so any other activity type throws
     * ClassCastException; requestAppPermissions comes from that type.
     */
    private MainActivity activity;
    /**
     * Replaced on every onMethodCall, so the share and permission callbacks reply to whichever
     * call came last.
     */
    private MethodChannel.Result pendingResult;  // 待处理的方法调用结果，用于将结果异步返回给 Flutter 端
    static MethodChannel channel; // 方法通道，用于与 Flutter 端进行通信
    public static String channelName = "";    // 通道名称
    private SHARE_MEDIA platform; // 分享平台
    /**
     * Kept so that startShare, which may run later from a permission callback, can still read the
     * share arguments.
     */
    private MethodCall lastCall;
    /**
     * Read by onRequestPermissionsResult to decide whether to run the permission request again.
     */
    private String method;
    public SharePlugin(Activity activity) {
        this.activity = (MainActivity) activity;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding lets UMShareAPI deliver the target app's outcome to the listener set in
        // startShare; returning true marks every result as handled here.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
         return true;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        binding.addActivityResultListener(this);
        binding.addRequestPermissionsResultListener(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {

    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // channelName is read when the engine attaches, so it must be assigned before that
        // happens.
        channel = new MethodChannel(binding.getBinaryMessenger(), channelName);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        binding.getBinaryMessenger().setMessageHandler(channelName, null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        LogUtil.debug("===call.method===" + call.method);
        pendingResult = result;
        lastCall = call;
        method = call.method;
        switch (call.method) {
            case "QQ":
                // When the app isn't installed, no share is attempted; the dialog text is also
                // returned as the success value, so the Dart side receives a string rather than an
                // error.
                if( AppLauncher.isInstalled(activity,"com.tencent.mobileqq")) {
                    platform = SHARE_MEDIA.QQ;
                    requestSharePermissions();
                } else {
                    // 如果qq没有安装提示
                    MessageDialog dialog = new MessageDialog(activity, R.string.share_weixin_not_install);
                    dialog.setGravity(Gravity.CENTER, 0, 0);
                    dialog.setDuration(200);
                    dialog.show();
                    pendingResult.success(activity.getString(R.string.share_weixin_not_install));
                }
                break;
            case "":
                if( AppLauncher.isInstalled(activity,"com.tencent.mm")) {
                    // Selects WEIXIN, using the same installed-package check as the WXCircle case
                    // below.
                    platform = SHARE_MEDIA.WEIXIN;
                    requestSharePermissions();
                } else {
                    // 如果微信没有安装提示
                    MessageDialog dialog = new MessageDialog(activity, R.string.share_weixin_not_install);
                    dialog.setGravity(Gravity.CENTER, 0, 0);
                    dialog.setDuration(200);
                    dialog.show();
                    pendingResult.success(activity.getString(R.string.share_weixin_not_install));
                }
                break;
            case "WXCircle":
                if( AppLauncher.isInstalled(activity,"com.tencent.mm")) {
                    // Same install check as the previous case, but the share targets
                    // WEIXIN_CIRCLE.
                    platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                    requestSharePermissions();
                } else {
                    // 如果微信没有安装提示
                    MessageDialog dialog = new MessageDialog(activity, R.string.share_weixin_not_install);
                    dialog.setGravity(Gravity.CENTER, 0, 0);
                    dialog.setDuration(200);
                    dialog.show();
                    pendingResult.success(activity.getString(R.string.share_weixin_not_install));
                }
                break;
            default:
                // Only unknown methods get notImplemented; by this point pendingResult has already
                // been replaced with this result.
                result.notImplemented();
                break;
        }
    }


    @Override
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grant array counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case 33001:
            case 33002:
            case 33006:
                // A grant re-runs requestSharePermissions for the three share methods, which goes
                // back through requestAppPermissions; a denial sends no reply from here.
                if (granted) {
                    switch (method){
                        case "QQ":
                        case "":
                        case "WXCircle":
                            requestSharePermissions();
                            break;
                        default:
                            break;
                    }
                }
                return true;
            case 33003:
            case 33004:
            case 33005:
                // These codes start the share whatever grantResults contain.
                startShare();
                return true;

        }

        // Unlisted codes return false so that other listeners can handle them.
        return false;
    }


    private void requestSharePermissions() {
        // The explanation string is passed to requestAppPermissions along with the six permissions
        // below. onDenied ends the call with the permission message, and onGranted goes on to
        // startShare.
        activity.requestAppPermissions(activity.getResources().getString(R.string.permission_explain), new FlutterBaseActivity.PermissionCallback() {
            @Override
            public void onDenied() {
                // 如果没有权限, 提示无法使用该功能
                MessageDialog dialog = new MessageDialog(activity, activity.getResources().getString(R.string.permission_need_open));
                dialog.show();
                pendingResult.success(activity.getResources().getString(R.string.permission_need_open));
            }

            @Override
            public void onGranted() {
                startShare();
            }
        }, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.SET_DEBUG_APP,
                Manifest.permission.READ_LOGS);
    }


    private void startShare() {
        LogUtil.debug("===startShare===");
        // All four values come from lastCall; any key missing from that call reads as null.
        String title = lastCall.argument("shareTitle");
        String content = lastCall.argument("shareContent");
        String image = lastCall.argument("shareImage");
        String shareUrl = lastCall.argument("shareUrl");

        UMImage thumb;
        // A non-empty image argument is used as the thumbnail; a null or empty one falls back to
        // the bundled ic_share drawable.
        if(!TextUtils.isEmpty(image)) {
            thumb = new UMImage(activity, image);
        }
        else {
            thumb = new UMImage(activity, R.drawable.ic_share);
        }

        // The card's link, title, thumbnail and description come straight from the arguments, and
        // the description is also sent as the share's plain text.
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setThumb(thumb);
        web.setDescription(content);
        new ShareAction(activity)
                .setPlatform(platform)
                .setCallback(new UMShareListener() {

                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // EMAIL and SMS results show nothing and leave pendingResult unanswered;
                        // every other platform shows the success dialog and replies "succeed".
                        if (share_media != SHARE_MEDIA.EMAIL && share_media != SHARE_MEDIA.SMS){
                            MessageDialog dialog = new MessageDialog(activity, activity.getResources().getString(R.string.share_success));
                            dialog.setGravity(Gravity.CENTER, 0, 0);
                            dialog.setDuration(200);
                            dialog.show();
                            pendingResult.success("succeed");
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        MessageDialog dialog = new MessageDialog(activity, activity.getResources().getString(R.string.share_fail));
                        dialog.setGravity(Gravity.CENTER, 0, 0);
                        dialog.setDuration(200);
                        dialog.show();
                        // Failures are still delivered through success, with the failure message
                        // as the value, so this plugin never sends an error reply.
                        pendingResult.success(activity.getResources().getString(R.string.share_fail));
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        MessageDialog dialog = new MessageDialog(activity, activity.getResources().getString(R.string.share_cancel));
                        dialog.setGravity(Gravity.CENTER, 0, 0);
                        dialog.setDuration(200);
                        dialog.show();
                        // A cancelled share also replies through success, with the cancel message
                        // as the value.
                        pendingResult.success(activity.getResources().getString(R.string.share_cancel));
                    }
                })
                .withText(content)
                .withMedia(web)
                .share();
    }

}
