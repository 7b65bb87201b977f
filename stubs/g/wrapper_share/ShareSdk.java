/*
 * Small working replacement for the share library (not the library, which no registry serves).
 * It sends a share's content with an Android share intent: to the system share sheet for the
 * "system" channel and for the panel, else straight to the target app, whose answer comes back
 * through handleActivityResult. Each share is answered through the UI config with a code:
 * 10000 success, 10001 cancelled in the target app, 10002 target app not installed,
 * 10003 the image or video file not found.
 */
package g.wrapper_share;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ug.sdk.share.api.callback.ExposedPanelActionCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class ShareSdk {
    public static final int SUCCESS = 10000;
    public static final int CANCELLED = 10001;
    public static final int NOT_INSTALLED = 10002;
    public static final int NO_MEDIA = 10003;
    /** the request code of the share sent to a target app */
    public static final int REQUEST_CODE = 0x5348;
    private static final String TAG = "ShareSdk";

    /** channel -> the target app's package */
    private static final Map<String, String> PACKAGES = new HashMap<>();

    static {
        PACKAGES.put("qq", "com.tencent.mobileqq");
        PACKAGES.put("qzone", "com.tencent.mobileqq");
        PACKAGES.put("wx", "com.tencent.mm");
        PACKAGES.put("wx_timeline", "com.tencent.mm");
        PACKAGES.put("weibo", "com.sina.weibo");
        PACKAGES.put("douyin", "com.ss.android.ugc.aweme");
        PACKAGES.put("douyin_im", "com.ss.android.ugc.aweme");
        PACKAGES.put("facebook", "com.facebook.katana");
        PACKAGES.put("messenger", "com.facebook.orca");
        PACKAGES.put("instagram", "com.instagram.android");
        PACKAGES.put("whatsapp", "com.whatsapp");
        PACKAGES.put("line", "jp.naver.line.android");
        PACKAGES.put("kakao", "com.kakao.talk");
        PACKAGES.put("tiktok", "com.zhiliaoapp.musically");
        PACKAGES.put("twitter", "com.twitter.android");
    }

    private static Application application;
    private static ShareSdkConfig config;
    /** the share sent to a target app whose answer has not come back yet */
    private static ShareRequest pending;

    private ShareSdk() {
    }

    public static void attach(Application app) {
        application = app;
    }

    public static void init(Application app, ShareSdkConfig sdkConfig) {
        application = app;
        config = sdkConfig;
        Log.i(TAG, "initialized for app " + sdkConfig.appConfig.getAppId());
    }

    /** the panel: the system share sheet, where the user picks the target */
    public static void showPanel(ShareRequest request) {
        send(request, true);
    }

    public static void share(ShareRequest request) {
        ExposedPanelActionCallback callback = request.panelActionCallback;
        if (callback != null && callback.interceptPanelClick(request.shareSource, () -> send(request, false))) {
            return;
        }
        send(request, false);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        ShareSource source = pending.shareSource;
        pending = null;
        if (resultCode == Activity.RESULT_OK) {
            answer(source, SUCCESS, "success");
        } else {
            answer(source, CANCELLED, "cancelled in the " + source.channel + " app");
        }
    }

    private static void send(ShareRequest request, boolean panel) {
        if (config == null) {
            Log.e(TAG, "not initialized, share dropped");
            return;
        }
        ShareSource source = request.shareSource;
        Intent intent = new Intent(Intent.ACTION_SEND);
        if ("image".equals(source.contentType) || "video".equals(source.contentType)) {
            String path = "image".equals(source.contentType) ? source.imagePath : source.videoPath;
            File file = config.storageConfig.getShareFile(path);
            if (file == null) {
                answer(source, NO_MEDIA, "no " + source.contentType + " file: " + path);
                return;
            }
            intent.setType(source.contentType + "/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
            StringBuilder body = new StringBuilder();
            for (String part : new String[]{source.title, source.text, source.url}) {
                if (!TextUtils.isEmpty(part)) {
                    body.append(body.length() == 0 ? "" : "\n").append(part);
                }
            }
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        }
        if (!TextUtils.isEmpty(source.title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, source.title);
        }
        if (panel || "system".equals(source.channel)) {
            // the system share sheet gives no answer back: the share is done once it is shown
            request.activity.startActivity(Intent.createChooser(intent, source.title));
            answer(source, SUCCESS, "success");
            return;
        }
        String packageName = PACKAGES.get(source.channel);
        if (packageName == null || !installed(packageName)) {
            answer(source, NOT_INSTALLED, source.channel + " app not installed");
            return;
        }
        intent.setPackage(packageName);
        pending = request;
        try {
            request.activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            pending = null;
            answer(source, NOT_INSTALLED, source.channel + " app takes no shares");
        }
    }

    private static boolean installed(String packageName) {
        try {
            application.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void answer(ShareSource source, int errorCode, String errorMsg) {
        Log.i(TAG, "share to " + source.channel + " from " + source.from + ": " + errorCode + " " + errorMsg);
        config.uiConfig.onShareResult(source, errorCode, errorMsg);
    }
}
