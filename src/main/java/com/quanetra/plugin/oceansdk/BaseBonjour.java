/*
 * Holds the state that one game session shares between the game's calls and the plug-in's reports.
 * onCreate stores the context and activity, initSDK marks a self-started init, userInfo collects
 * the user's key/values, and loginState tracks login. Each game call either forwards its string
 * unchanged or first turns it into OData, then invokes the matching abstract sdk* hook. Lifecycle
 * callbacks forward the same way. The plug-in reports back through the final methods, which update
 * loginState, userInfo or the activity.
 */
package com.quanetra.plugin.oceansdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The plug-in's side of the game's calls: BaseMainActivity hands each call here, the string is
 * parsed into data and the matching sdk* hook of the SDK's plug-in runs it.
 */
public abstract class BaseBonjour {
    /** true once the game itself asked for init (initSDK), so the SDK's init result is reported */
    public static boolean isSelfInit = false;

    /**
     * Null until onCreate runs. getPlatformData and onInitFinishCommon read through it, so
     * onCreate must come first.
     */
    public BaseMainActivity appActivity = null;
    public Context appContext = null;
    public ONotify notify = new ONotify();
    /**
     * Filled by addUserData, setUserData and recordToken, and returned as JSON by getUserData.
     */
    public OData.UserInfoData userInfo = new OData.UserInfoData();
    /** 1 logged in, 0 not */
    public int loginState = 0;

    // ---- hooks the SDK's plug-in implements
    public abstract void sdkInit();
    public abstract void sdkInvite(OData.BaseData _in_data);
    public abstract void sdkShowToolBar();
    public abstract void sdkHideToolBar();
    public abstract void sdkLogin(OData.BaseData _in_data);
    public abstract void sdkSwitchAccount();
    /**
     * The String variant receives the game's raw text; unlike login, it is not parsed into data.
     */
    public abstract void sdkSwitchAccount(String _in_data);
    public abstract void sdkGetProductsInfo(OData.BaseData _in_data);
    public abstract void sdkExit();
    public abstract void sdkLogout();
    public abstract void sdkPay(OData.PayInfoData _in_data);
    public abstract void sdkHidePersonCenter();
    public abstract void sdkShowPersonCenter();
    public abstract void sdkUpgradeGuest(OData.BaseData _in_data);
    public abstract void sdkShare(OData.BaseData _in_data);
    public abstract void sdkSendPlayerInfo(String _in_data);
    public abstract void sdkSendPlayerInfoJson(String _in_data);
    public abstract void sdkReportBuriedPoint(String _in_data);
    public abstract void sdkReportCrash(String data);
    public abstract void sdkOnActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void sdkOnStart();
    public abstract void sdkOnResume();
    public abstract void sdkOnPause();
    public abstract void sdkOnStop();
    public abstract void sdkOnDestroy();
    public abstract void sdkOnRestart();
    public abstract void sdkOnConfigurationChanged(Configuration new_config);
    public abstract void sdkOnNewIntent(Intent subIntent);
    public abstract void sdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    public abstract String sdkGetSubChannelID();

    /** hooks an SDK may leave out */
    public void sdkPickImage(OData.BaseData _in_data) {
    }

    public void sdkFinishTransaction(OData.BaseData _in_data) {
    }

    /**
     * Defaults to false, so an SDK without account switching need not override it.
     */
    public boolean sdkIsSupportAccountSwitch() {
        return false;
    }

    // ---- the game's calls
    public void onCreate(Context context, BaseMainActivity activity) {
        appContext = context;
        appActivity = activity;
    }

    public void initSDK(Context context) {
        // The flag is set before sdkInit, so an init result reported synchronously inside sdkInit
        // already sees it. The context argument is not used.
        isSelfInit = true;
        sdkInit();
    }

    /**
     * Each call builds fresh data. If the string is empty, null or not a JSON object, StringToData
     * leaves the data empty and logs the bad text, and the hook still runs with no fields.
     */
    private static OData.BaseData parse(String str) {
        OData.BaseData data = new OData.BaseData();
        data.StringToData(str);
        return data;
    }

    public void showExit() {
        sdkExit();
    }

    public void showToolBar() {
        sdkShowToolBar();
    }

    public void hideToolBar() {
        sdkHideToolBar();
    }

    public void showPersonCenter() {
        sdkShowPersonCenter();
    }

    public void hidePersonCenter() {
        sdkHidePersonCenter();
    }

    public void pickImage(String param) {
        sdkPickImage(parse(param));
    }

    public void showLogin(String user) {
        sdkLogin(parse(user));
    }

    public void upgradeGuest(String str) {
        sdkUpgradeGuest(parse(str));
    }

    public void showSwitchAccount() {
        sdkSwitchAccount();
    }

    public void showSwitchAccount(String user) {
        sdkSwitchAccount(user);
    }

    public void showLogout() {
        sdkLogout();
    }

    public int loginState() {
        return loginState;
    }

    public void reportBuriedPoint(String str) {
        sdkReportBuriedPoint(str);
    }

    public void sendPlayerInfo(String str) {
        sdkSendPlayerInfo(str);
    }

    public void sendPlayerInfoJson(String str) {
        sdkSendPlayerInfoJson(str);
    }

    /**
     * Builds PayInfoData rather than parse's BaseData because sdkPay takes that subtype.
     */
    public void showPay(String payMap) {
        OData.PayInfoData data = new OData.PayInfoData();
        data.StringToData(payMap);
        sdkPay(data);
    }

    public void getProductsInfo(String str) {
        sdkGetProductsInfo(parse(str));
    }

    public void finishTransaction(String orderInfo) {
        sdkFinishTransaction(parse(orderInfo));
    }

    public void showShare(String param) {
        sdkShare(parse(param));
    }

    /**
     * Calls the plug-in's public method of that name: with the string when it takes one, else with
     * the string parsed into the data type it takes, else (none of these) the one without parameters.
     * Returns its String result, else null.
     */
    public String doAnyFunction(String method, String params) {
        try {
            Method target = null;
            Object arg = params;
            // getMethods lists public methods, inherited ones included, so both the hooks and this
            // class's game-call methods can be reached by name.
            for (Method m : getClass().getMethods()) {
                Class<?>[] types = m.getParameterTypes();
                if (!m.getName().equals(method) || types.length > 1) {
                    continue;
                }
                if (types.length == 0) {
                    // The first no-argument match is kept only as a fallback; any usable
                    // one-argument match found later replaces it.
                    target = target == null ? m : target;
                    continue;
                }
                // A String parameter wins outright and stops the search. For example,
                // ("showSwitchAccount", "x") calls showSwitchAccount(String) even though the
                // no-argument overload also matches.
                if (types[0] == String.class) {
                    target = m;
                    arg = params;
                    break;
                }
                // A one-argument method whose parameter is neither String nor OData, such as
                // onWindowFocusChanged(boolean), is never chosen.
                if (OData.BaseData.class.isAssignableFrom(types[0])) {
                    // The data type is built through its no-argument constructor. If that fails,
                    // the ReflectiveOperationException branch logs it and null is returned.
                    OData.BaseData data = (OData.BaseData) types[0].getDeclaredConstructor().newInstance();
                    data.StringToData(params);
                    target = m;
                    arg = data;
                }
            }
            if (target == null) {
                OLog.e("doAnyFunction: no method " + method);
                return null;
            }
            // A parameter count of 0 means the fallback was picked and params is ignored; for
            // example, ("showLogout", "{}") invokes showLogout().
            Object result = target.getParameterCount() == 0 ? target.invoke(this) : target.invoke(this, arg);
            // Void methods give null from invoke, so only String-returning methods such as
            // sdkGetSubChannelID yield a value.
            return result instanceof String ? (String) result : null;
        } catch (InvocationTargetException e) {
            // An exception thrown by the called method arrives wrapped and only its cause is
            // logged. This catch must precede its superclass ReflectiveOperationException.
            OLog.e("doAnyFunction " + method + ": " + e.getCause());
        } catch (ReflectiveOperationException e) {
            OLog.e("doAnyFunction " + method + ": " + e);
        }
        return null;
    }

    /** Adds the fields of the JSON object to the user data (a field already set is replaced). */
    public void addUserData(String userData) {
        userInfo.StringToData(userData, false);
    }

    public void setUserData(String val) {
        // It merges exactly as addUserData does: keys missing from val are kept, not removed.
        userInfo.StringToData(val, false);
    }

    public String getUserData() {
        return userInfo.DataToString();
    }

    public String getPlatformData() {
        return appActivity.mPlatformData.DataToString();
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    // ---- the activity's lifecycle and results
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sdkOnActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration configuration) {
        sdkOnConfigurationChanged(configuration);
    }

    public void onDestroy() {
        // The hook runs first, while the SDK modules still exist, and then ModuleManager releases
        // them.
        sdkOnDestroy();
        ModuleManager.INSTANCE.releaseAllModules();
    }

    public void onNewIntent(Intent intent) {
        sdkOnNewIntent(intent);
    }

    public void onPause() {
        sdkOnPause();
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        sdkOnRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onRestart() {
        sdkOnRestart();
    }

    public void onResume() {
        sdkOnResume();
    }

    public void onStart() {
        sdkOnStart();
    }

    public void onStop() {
        sdkOnStop();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * These start-activity methods and onWindowFocusChanged do nothing unless a subclass overrides
     * them.
     */
    public void startActivity(Intent intent) {
    }

    public void startActivity(Intent intent, Bundle options) {
    }

    public void startActivityForResult(Intent intent, int requestCode) {
    }

    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
    }

    // ---- what the plug-in reports back
    /** the SDK's init ended: the activity hides its splash */
    public void onInitFinishCommon(boolean isSucc) {
        appActivity.onSdkInitFinish(isSucc);
    }

    public void onLogoutCommon(boolean isSucc) {
        // A failed logout leaves loginState unchanged.
        if (isSucc) {
            updateLoginState(false);
        }
    }

    public void updateLoginState(boolean isLogin) {
        // For example, updateLoginState(true) makes loginState() return 1.
        loginState = isLogin ? 1 : 0;
    }

    public void recordToken(String uid, String token) {
        // These keys replace any earlier values, so the next getUserData JSON carries the current
        // uid and token.
        userInfo.SetData("user_id", uid);
        userInfo.SetData("user_token", token);
    }
}
