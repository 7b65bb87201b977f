/*
 * Serves as the Unity host activity. It loads startup configuration, shows an optional splash
 * image, and forwards game calls and Android lifecycle callbacks to a pluggable BaseBonjour
 * object. onCreate reads channel_cfg.json into mPlatformData and copies one section of
 * cpconfig.txt into mCpConfigData. It then uses those two data sets to set analytics URLs, crash
 * reporting, the SDK name, device fields and the splash. The Call* methods and the overridden
 * callbacks check mBonjour for null first, so SDK work does nothing until setupBonjour installs
 * one. setupBonjour should run after onCreate, since it hands over mActivityContext, which
 * onCreate assigns.
 */
package com.quanetra.plugin.oceansdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.quanetra.plugin.utils.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMainActivity extends UnityPlayerActivity {
    /**
     * Static, so one value is shared by every instance; it keeps "Default" until onCreate replaces
     * it with the channel config's sdk_name entry.
     */
    public static String mSdkName = "Default";
    /**
     * Static and overwritten by each onCreate, so it points at the most recently created activity;
     * setupBonjour, CallInitSDK, CallPhoneInfo and the splash drawable lookup all read it.
     */
    public static Context mActivityContext = null;
    /**
     * Null until setupBonjour runs; until then the forwarding methods below do nothing or return
     * their fallback value.
     */
    public BaseBonjour mBonjour = null;

    // splash screen
    public ImageView splashView = null;
    /**
     * Looked up by name among the drawable resources; a name with no matching drawable makes
     * SetSplashState(true) show nothing.
     */
    public String splashImageName = "flow"; // default splash screen image name
    /**
     * Read only by onSdkInitFinish; onCreate sets it from cpconfig when the splash is used and to
     * false when it is not.
     */
    public boolean mCloseSplashBySdk = true; // if tell close splash by sdk

    // buglyer, must use plugin method to send exception, com.tencent.bugly.crashreport.CrashReport
    public boolean mIsBuglyOn = false;

    // common data
    public OData.BaseData mPlatformData = new OData.BaseData(); // filled from channel_cfg.json and device info
    public OData.BaseData mCpConfigData = new OData.BaseData(); // fill from cpconfig file, for cp to config mis function

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so that mUnityPlayer, which the splash code below attaches
        // views to, is set up before it is used.
        super.onCreate(savedInstanceState);

        // for cut
        enableCutoutMode();

        // Assigned before any helper runs, because isApkDebugable, Bugly init, fillDeviceData and
        // the drawable lookup all take this static.
        mActivityContext = this;
        // just set log level that developer log output
        boolean isDebuggable = OUtil.isApkDebugable(mActivityContext);
        if (isDebuggable) {
        	OLog.curLogLevel = Log.VERBOSE;
        }
        else {
        	OLog.curLogLevel = Log.ERROR; // Release default, only output important log
        }
        // Logged at error level so the line appears even in release builds, where only errors are
        // printed.
        OLog.e("Apk isDebugable :" + isDebuggable);

        //1. read channel cfg from assets folder, baseData fill automatic
        String channelCfgStr = OUtil.getFromAssets(this, "channel_cfg.json");
        if (channelCfgStr.length() > 0) {
            mPlatformData.StringToData(channelCfgStr, false);
        }

        // 2. read cpconfig from persist data path
        String cpConfigStr = OUtil.getFromPersistentPath(this, "bundles/android/config", "cpconfig.txt");
        // The copy in the persistent path wins; the bundled asset copy is read only when the
        // persistent file gives null or an empty string.
        if (TextUtils.isEmpty(cpConfigStr)) {
            cpConfigStr = OUtil.getFromAssets(this, "bundles/android/config/cpconfig.txt");
        }
        // Prints "1" whenever some string came back, even an empty one, and "0" only for null.
        Log.e("--cpconfig", cpConfigStr == null ? "0" : "1");
        // fill cpconfig to data
        JSONObject jConfig = new JSONObject();
        // jConfig stays an empty object when the text is empty or not valid JSON, so the section
        // lookups below find nothing.
        if (null != cpConfigStr && cpConfigStr.length() > 0) {
            try {
                jConfig = new JSONObject(cpConfigStr);
            } catch (JSONException e) {
                OLog.e(e.toString());
            }
        }
        String curHostName = mPlatformData.GetData("channel_id");
        // A debuggable build always takes the "dev" section; a release build takes the section
        // named by its channel_id. Example: a release build with channel_id "abc" and no "abc"
        // object falls back to "default"; if that is missing too, mCpConfigData stays empty.
        JSONObject jCurConfig = jConfig.optJSONObject(isDebuggable ? "dev" : curHostName);
        if (null == jCurConfig) {
            jCurConfig = jConfig.optJSONObject("default");
        }
        if (null != jCurConfig) {
            mCpConfigData.StringToData(jCurConfig.toString());
        }

        // check key event report url
        String httpUrl = mCpConfigData.GetData("report_key_event_http");
        String udpUrl = mCpConfigData.GetData("report_key_event_udp");
        String cpGame = mCpConfigData.GetData("game");
        if (null != httpUrl) {
            OAnalytics.setHttpUrl(httpUrl);
        }
        if (null != udpUrl) {
            OAnalytics.setUdpUrl(udpUrl);
        }
        // Copying the cpconfig "game" value into mPlatformData makes it part of every analytics
        // event that sends this data.
        if (null != cpGame) {
            mPlatformData.SetData("game", cpGame);
        }

        // buglyer init
        int useBugly = mCpConfigData.GetInt("use_bugly");
        // Bugly starts only when use_bugly is exactly 1; mIsBuglyOn then lets CallSendException
        // post reports, which are otherwise dropped.
        if (1 == useBugly) {
            String bugglyAppid = mCpConfigData.GetData("bugly_key");
            CrashReport.initCrashReport(mActivityContext, bugglyAppid, isDebuggable);
            mIsBuglyOn = true;
        }

        // Read here, after the channel config has been loaded, because sdk_name comes from
        // channel_cfg.json.
        mSdkName = mPlatformData.GetData("sdk_name");

        // 3. fill device in data
        fillDeviceData(mPlatformData);

        // report start up event
        OAnalytics.sendEvent(this, "conversion|start_up", mPlatformData, null);

        // splash
        int useSplash = mCpConfigData.GetInt("use_start_splash");
        // With use_start_splash at 1 the splash is shown at once; if disable_hide_splash_by_sdk is
        // also 1, onSdkInitFinish leaves it up and the game must close it with
        // CallSetSplashState(false).
        if (1 == useSplash) {
            String splashImgName = mCpConfigData.GetData("start_splash_image");
            // A null or empty configured name keeps the default image name.
            SetSplashImg(splashImgName);
            SetSplashState(true);

            // the sdk hides the splash unless "disable_hide_splash_by_sdk" is set
            mCloseSplashBySdk = (mCpConfigData.GetInt("disable_hide_splash_by_sdk") == 1) ? false : true;
        }
        else {
            // No splash was shown, so onSdkInitFinish has nothing to hide.
            mCloseSplashBySdk = false;
        }
    }


    /**
     * Runs the same SDK teardown as onDestroy; calling this and then letting the activity be
     * destroyed reaches mBonjour.onDestroy twice.
     */
    public void CallDestory() {
        if (mBonjour != null) {
            mBonjour.onDestroy();
        }
    }

    public void CallLogKeyEvent(String str) {
    	// Includes the SDK's userInfo when an SDK is installed; before setupBonjour the event
    	// carries platform data only.
    	OAnalytics.sendEvent(this, str, mPlatformData, mBonjour == null ? null : mBonjour.userInfo);
    }

    /**
     * setupBonjour already calls initSDK once, so this is an extra call on top of that one; it
     * does nothing before setupBonjour.
     */
    public void CallInitSDK() {
        OLog.i("call initSDK");
        if (mBonjour != null) {
            mBonjour.initSDK(mActivityContext);
        }
    }

    public boolean CallIsSupportSwitchAccount() {
    	OLog.i("CallIsSupportSwitchAccount");
        if (mBonjour != null) {
            return mBonjour.sdkIsSupportAccountSwitch();
        }
        // Without an SDK, account switching is reported as unsupported.
        return false;
    }

    public void CallExitGame() {
        if (mBonjour != null) {
            mBonjour.showExit();
        }
    }

    public void CallToolBar() {
        if (mBonjour != null) {
            mBonjour.showToolBar();
        }
    }

    public void CallHideToolBar() {
        if (mBonjour != null) {
            mBonjour.hideToolBar();
        }
    }

    public void CallPersonCenter() {
        if (mBonjour != null) {
            mBonjour.showPersonCenter();
        }
    }

    public void CallHidePersonCenter() {
        if (mBonjour != null) {
            mBonjour.hidePersonCenter();
        }
    }

    public void CallPickImage(String param) {
        if (mBonjour != null) {
            mBonjour.pickImage(param);
        }
    }

    /**
     * The no-argument overload passes null as the user to showLogin.
     */
    public void CallLogin() {
        OLog.i("call login");
        if (mBonjour != null) {
            mBonjour.showLogin(null);
        }
    }

    public void CallLogin(String user) {
        OLog.i("call login");
        if (mBonjour != null) {
            mBonjour.showLogin(user);
        }
    }

    public void CallUpgradeGuest() {
        if (mBonjour != null) {
            mBonjour.upgradeGuest(null);
        }
    }

    public void CallUpgradeGuest(String str) {
        if (mBonjour != null) {
            mBonjour.upgradeGuest(str);
        }
    }

    public void CallSwitchAccount() {
    	OLog.i("CallSwitchAccount");
        if (mBonjour != null) {
            mBonjour.showSwitchAccount();
        }
    }

    public void CallSwitchAccount(String user) {
    	OLog.i("CallSwitchAccountWithData");
        if (mBonjour != null) {
            mBonjour.showSwitchAccount(user);
        }
    }


    public void CallLogout() {
        OLog.i("call logout:");
        if (mBonjour != null) {
            mBonjour.showLogout();
        }
    }

    public int CallLoginState() {
        if (mBonjour != null) {
            return mBonjour.loginState();
        }
        // Returns -1 when no SDK is installed, without asking for any login state.
        return -1;
    }

    /**
     * Wraps the message in a new Throwable so Bugly records it as a caught exception; does nothing
     * unless onCreate turned Bugly on.
     */
    public void CallSendException(String str) {
        if (mIsBuglyOn) {
            //bugly
            CrashReport.postCatchedException(new Throwable(str));
        }
    }

    public void CallReportBuriedPoint(String str) {
    	OLog.i("CallReportBuriedPoint");
        if (mBonjour != null) {
            mBonjour.reportBuriedPoint(str);
        }
    }

    public void CallSendCrash(String str) {
    	OLog.i("CallSendCrash");
        if (mBonjour != null) {
            mBonjour.sdkReportCrash(str);
        }
    }

    public void CallSendPlayerInfo(String str) {
        if (mBonjour != null) {
            mBonjour.sendPlayerInfo(str);
        }
    }

    public void CallSendPlayerInfoJson(String str) {
        if (mBonjour != null) {
            mBonjour.sendPlayerInfoJson(str);
        }
    }
    public void CallPayItem(String payMap) {
        OLog.i("Call pay:" +payMap);
        if (mBonjour != null) {
            mBonjour.showPay(payMap);
        }
    }

    public void CallGetProductsInfo(String str) {
        if (mBonjour != null) {
            mBonjour.getProductsInfo(str);
        }
    }

    public void CallFinishTransaction(String orderInfo) {
        if (mBonjour != null) {
            mBonjour.finishTransaction(orderInfo);
        }
    }

    public void CallShare(String param) {
        if (mBonjour != null) {
            mBonjour.showShare(param);
        }
    }

    /**
     * Generic passthrough for SDK calls that have no dedicated method; returns null when no SDK is
     * installed.
     */
    public String CallDoAnyFunction(String method, String params) {
        String result = null;
        if (mBonjour != null) {
            result = mBonjour.doAnyFunction(method, params);
        }
        return result;
    }

    public void CallAddUserData(String userData) {
        if (mBonjour != null) {
            mBonjour.addUserData(userData);
        }
    }

    public void CallSetUserData(String val) {
        if (mBonjour != null) {
            mBonjour.setUserData(val);
        }
    }

    public String CallGetUserDataByKey(String key) {
        if (mBonjour != null) {
            // Reads one key straight from the SDK's userInfo data rather than going through a
            // BaseBonjour method.
            return mBonjour.userInfo.GetData(key);
        }
        return null;
    }

    public String CallGetUserData() {
        String result = null;
        if (mBonjour != null) {
            result = mBonjour.getUserData();
        }
        return result;
    }

    public String CallPhoneInfo() {
    	OLog.i("CallPhoneInfo");
    	// Builds a fresh snapshot on every call, as described on GetPhoneInfo.
    	return GetPhoneInfo(mActivityContext);
    }
    
    public String CallPlatformData() {
        String result = null;
        if (mBonjour != null) {
            result = mBonjour.getPlatformData();
        }
        return result;
    }

    public void SetSplashImg(String str) {
        // Null or empty names are ignored, and the previous image name is kept.
        if (null != str && !str.isEmpty()) {
            splashImageName = str;
        }
    }

    public void CallSetSplashState(final boolean bShow) {
        // Posts to the UI thread so that SetSplashState's view creation and removal run there,
        // whatever thread calls this method.
        runOnUiThread(new Runnable() {
            public void run() {
                SetSplashState(bShow);
            }
        });
    }

    public void SetSplashState(boolean isShow) {
        if (isShow) {
            if (splashView == null) {
                // Resolves the image name at runtime; with the default "flow", a drawable of that
                // name must exist, or resId comes back 0.
                int resId = getResources().getIdentifier(splashImageName, "drawable", getPackageName());
                // With no matching drawable, nothing is created or shown and splashView stays
                // null.
                if (resId == 0) {
                    return;
                }
                splashView = new ImageView(this);
                Drawable drawable = ContextCompat.getDrawable(mActivityContext, resId);
                splashView.setBackground(drawable);
            }

            // A reused splashView that is already attached is not added again, so repeated show
            // calls are harmless.
            attachSplashView(mUnityPlayer, splashView, true);

        } else if (splashView != null) {
            // The posted removal holds its own reference to the view, so nulling the field right
            // away does not stop it; the next show call builds a new view from splashImageName.
            splashView.setBackground(null);
            attachSplashView(mUnityPlayer, splashView, false);
            splashView = null;
        }

    }

    //for cut
    public final void enableCutoutMode() {
        // On API 28 and newer this lets the game draw into the cutout area along the short screen
        // edges; older versions keep the default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
    }

    // add or remove the splash view on the ui thread
    public final void attachSplashView(final UnityPlayer player, final ImageView view, final boolean show) {
        // When called on the UI thread, runOnUiThread runs this at once; from any other thread it
        // is queued behind earlier posts.
        runOnUiThread(new Runnable() {
            public void run() {

                if (show) {
                    // a splash already showing stays as it is
                    if (view.getParent() == null) {
                        player.addView(view);
                    }
                } else {
                    player.removeView(view);
                }
            }
        });
    }

    // fill device info into data
    public final void fillDeviceData(OData.BaseData dataInfo) {
        // Each key is fetched by name from DeviceUtil and stored under the same name, so adding a
        // key here adds a field to mPlatformData.
        String[] infoKeyArray = new String[]{"android_id", "native_device_id", "flow_uuid",
                "imei", "sim_operator_id", "phone_productor", "phone_model",
                "network_type", "memory_total_mb", "gles_version",
                "screen_width", "screen_height", "app_version_code",
                "platform", "mac_address"};

        for (String keyStr : infoKeyArray) {
            String valStr = DeviceUtil.getInfo(mActivityContext, keyStr);
            dataInfo.SetData(keyStr, valStr);
        }

        // flow_uuid is written a second time here, so the value from OUtil.getFlowUUID is the one
        // left in the data.
        String uuid = OUtil.getFlowUUID(mActivityContext);
        dataInfo.SetData("flow_uuid", uuid);
    }

    /**
     * mContext must be an Activity, because the SIM operator lookup casts it. The result is a new
     * serialized data set and is not stored in mPlatformData.
     */
    public String GetPhoneInfo(Context mContext) {
        // Builds a separate data set on each call. Some keys, such as phone_model and imei,
        // overlap with fillDeviceData, but several values come from different DeviceUtil calls.
        OData.BaseData mBaseData = new OData.BaseData();
        mBaseData.SetData("app_version_name", DeviceUtil.getAppVersionName(mContext));
        mBaseData.SetData("current_timezone", DeviceUtil.getTimeZone());
        mBaseData.SetData("current_time", DeviceUtil.getCurTime());
        mBaseData.SetData("current_language", DeviceUtil.getCurLanguage(mContext));
        mBaseData.SetData("sim_operator_name", DeviceUtil.getSimOperatorName((Activity) mContext));
        mBaseData.SetData("network_type", DeviceUtil.getNetworkType(mContext));
        mBaseData.SetData("phone_ip", DeviceUtil.getPhoneIp());
        mBaseData.SetData("phone_model", DeviceUtil.getModel());
        mBaseData.SetData("phone_productor", DeviceUtil.getProduct());
        mBaseData.SetData("android_id", DeviceUtil.getAndroidID(mContext));
        mBaseData.SetData("cpu_type", DeviceUtil.getCPUType());
        mBaseData.SetData("system_version", DeviceUtil.getSystemVersion());
        mBaseData.SetData("screen_height", String.valueOf(DeviceUtil.getScreenHeightSize(mContext)));
        mBaseData.SetData("screen_width", String.valueOf(DeviceUtil.getScreenWidthSize(mContext)));
        mBaseData.SetData("root_ahth", String.valueOf(DeviceUtil.getRootAhth()));
        mBaseData.SetData("memory_total_mb", String.valueOf(DeviceUtil.getMemoryTotalMB(mContext)));

        mBaseData.SetData("mac_address", DeviceUtil.getMacByInterface());
        mBaseData.SetData("imei", DeviceUtil.getIMEI(mContext));
        mBaseData.SetData("imsi", DeviceUtil.getIMSI(mContext));
        mBaseData.SetData("sim_serial_number", DeviceUtil.getPhoneSN(mContext));

        // Returned in serialized form, so the caller gets text rather than the data object.
        return mBaseData.DataToString();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The SDK sees every touch first, but its result is ignored; the return value always comes
        // from the normal dispatch.
        if (mBonjour != null) {
            mBonjour.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mBonjour != null) {
            mBonjour.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so Back never finishes the activity by itself; it calls showExit on
        // the SDK, and does nothing when no SDK is installed.
        if (mBonjour != null) {
            mBonjour.showExit();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (mBonjour != null) {
            mBonjour.onConfigurationChanged(configuration);
        }
    }

    @Override
    public void onDestroy() {
    	// Here the SDK is notified before super.onDestroy, the reverse of the other lifecycle
    	// callbacks, which call super first.
    	OLog.e("sdk do destory");
        if (mBonjour != null) {
            mBonjour.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mBonjour != null) {
            mBonjour.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBonjour != null) {
            mBonjour.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the SDK sees the result, the device fields are read again into mPlatformData and
        // overwrite the earlier values, since some of them depend on permissions.
        if (mBonjour != null) {
            mBonjour.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }

        // reget permission data
        fillDeviceData(mPlatformData);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (mBonjour != null) {
            mBonjour.onRestart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBonjour != null) {
            mBonjour.onResume();
        }
    }

    /**
     * Hides the splash whatever the outcome, unless cpconfig left closing it to the game;
     * SetSplashState(false) does nothing when no splash view exists.
     */
    public void onSdkInitFinish(boolean isSucc) {
        if (mCloseSplashBySdk) {
            SetSplashState(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mBonjour != null) {
            mBonjour.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBonjour != null) {
            mBonjour.onStop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mBonjour != null) {
            mBonjour.onWindowFocusChanged(hasFocus);
        }

        if (hasFocus) {
            try {
                OLog.i("Enter correct ui mode");
                // Each focus gain queues message 10 for two seconds later; several gains within
                // that time queue several messages, and each one reapplies the same flags.
                handler.sendEmptyMessageDelayed(10, 2000);
            } catch (Exception e) {
                OLog.e(e.toString());
            }
        }
    }

    /**
     * Uses the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the activity, and handleMessage runs there.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 10 is handled; any other message is ignored.
            if (msg.what == 10) {
                restoreUiMode(BaseMainActivity.this);
            }
        }

    };

    public static void restoreUiMode(final BaseMainActivity mainActivity) {
        mainActivity.setImmersiveUi();
    }

    //restore ui mode
    public final void setImmersiveUi() {
        // API 14 to 17 get only low-profile and fullscreen; API 18 and up also get the
        // stable-layout and hide-navigation flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public void setupBonjour(BaseBonjour bonjour) {
        // The field is set before onCreate, so SDK code running inside onCreate or initSDK already
        // sees it through the activity's methods.
        mBonjour = bonjour;
        mBonjour.onCreate(mActivityContext, this);
        // initSDK follows onCreate immediately, so the SDK starts as soon as it is installed,
        // without a separate CallInitSDK.
        mBonjour.initSDK(mActivityContext);
    }

    @Override
    public void startActivity(Intent intent) {
        // The normal launch happens first; the SDK is told only afterwards, and is not told at all
        // if super throws.
        super.startActivity(intent);
        if (mBonjour != null) {
            mBonjour.startActivity(intent);
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        if (mBonjour != null) {
            mBonjour.startActivity(intent, options);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (mBonjour != null) {
            mBonjour.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        if (mBonjour != null) {
            mBonjour.startActivityForResult(intent, requestCode, options);
        }
    }
}
