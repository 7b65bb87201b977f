/*
 * Single process-wide facade for the game. It routes module lookups to ModuleManager, writes
 * settings into the shared SdkConfig and the core config service, and forwards account and pay
 * calls. Account calls go to a SignInService built lazily for the current device id and rebuilt
 * when that id changes. Logins, binds and switches are wrapped so that the token and login way
 * reach GameSdkConfigService before the game's callback runs, with the open id following later.
 * Pay shares EmptyActivity's static callbacks with RocketApi's permission flow, so starting one
 * clears the other's pending callback.
 */
package com.bytedance.ttgame.rocketapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.pay.EmptyActivity;
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;

import java.io.Serializable;
import java.util.List;

import g.main.GameSdkConfigService;
import g.main.MainInternalService;
import g.tt_sdk_pay.PayCallbacks;
import standin.BillingService;
import standin.SignInService;

/**
 * The SDK's facade: the module services (getComponent), the SDK's start and settings, the account
 * calls (answered by the sign-in service of this install; the account logged in is handed to the
 * core service IGameSdkConfigService) and the pay calls (run on the pay page,
 * module.pay.EmptyActivity, and answered by the billing service).
 */
public class Rocket {
    private static final String TAG = "Rocket";
    /** init's failure: the core module is not loaded */
    public static final int NOT_STARTED = -2001;

    /**
     * Eager singleton; the billing service and cached sign-in service below are shared by every
     * caller of getInstance.
     */
    private static final Rocket INSTANCE = new Rocket();

    /**
     * One billing object for the process lifetime; the sandbox flag and the extra-pay listener set
     * here apply to every later pay call.
     */
    private final BillingService billing = new BillingService();
    /**
     * Cached sign-in service plus the device id it was built for; signIn() compares the two to
     * decide whether to rebuild.
     */
    private SignInService signIn;
    private String signInDevice;

    public static Rocket getInstance() {
        return INSTANCE;
    }

    /**
     * Returns whatever ModuleManager has registered for the interface. Methods below that use the
     * result without a check, such as getDeviceID, need that module loaded.
     */
    public <T extends IModuleApi> T getComponent(Class<T> clazz) {
        return ModuleManager.INSTANCE.getService(clazz);
    }

    /** answers on the main looper: onSuccess once the core module is up, else onFailed */
    public void init(Application application, InitCallback callback, IModuleApi... services) {
        // The module check runs on the calling thread and only the answer is posted. The callback
        // therefore always runs on the main thread, after the current message, even when init
        // itself is called there.
        final boolean up = getComponent(IMainInternalService.class) != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (up) {
                    callback.onSuccess(new InitResult());
                } else {
                    callback.onFailed(NOT_STARTED, "the SDK's core module is not loaded");
                }
            }
        });
    }

    public void setDebug(Context context, boolean debug) {
        ModuleManager.INSTANCE.setDebug(debug);
    }

    /** the BOE test environment: on, requests carry lane as their environment header */
    public void setBOEEnable(Context context, boolean enable, String lane) {
        ModuleManager.INSTANCE.getSdkConfig().mIsBoe = enable;
        // Turning BOE off stores an empty header rather than leaving the old lane in place; mIsBoe
        // and the header live in two different objects and are set separately.
        config().boeHeader = enable ? lane : "";
    }

    /** the store's sandbox: on, the billing service takes orders as sandbox orders */
    public void setSandboxEnable(Context context, boolean enable) {
        billing.sandbox = enable;
    }

    /**
     * The cast ties this to MainInternalService; another implementation throws ClassCastException,
     * and a missing module ends in NullPointerException.
     */
    public void changeLanguage(Context context, String language) {
        ((MainInternalService) getComponent(IMainInternalService.class)).language = language;
    }

    /** the game's patch version, sent as a common parameter of the SDK's requests */
    public void setPatchVersion(Context context, String version) {
        config().patchVersion = version;
    }

    /**
     * True when the privacy protocol version of the SDK's settings ("protocol_version") is not the
     * one this install saw last, that is the game has to show it; the version is then kept as seen.
     */
    public boolean checkProtocolVersion() {
        // optString yields an empty string for an absent key, so a missing version is stored and
        // compared like any other value.
        String version = ModuleManager.INSTANCE.getSdkConfig().rawConfig.optString("protocol_version");
        SharedPreferences prefs = ModuleManager.INSTANCE.getAppContext().getSharedPreferences("rocket", Context.MODE_PRIVATE);
        // On the first run the saved value is null, which never equals the non-null version, so
        // the first call always returns true. For example, "3" against null gives true, then "3"
        // against "3" gives false.
        boolean changed = !version.equals(prefs.getString("protocol_version", null));
        // The version is saved on every call, even when unchanged, so true comes back only once
        // per new version; apply writes it in the background.
        prefs.edit().putString("protocol_version", version).apply();
        return changed;
    }

    public String getDeviceID(Context context) {
        // Calls straight through with no null check, so the core module must be loaded.
        return getComponent(IMainInternalService.class).getDeviceId();
    }

    // ---- account

    /** the sign-in service of this install (its device id) */
    private SignInService signIn() {
        IMainInternalService main = getComponent(IMainInternalService.class);
        String deviceId = main.getDeviceId();
        // Rebuilds when the device id differs from the cached one; for example, cached for "A"
        // with "B" now reported gives a fresh service for "B" and drops the old one. A null device
        // id makes equals throw.
        if (signIn == null || !deviceId.equals(signInDevice)) {
            // Channel and sub-channel are read only at rebuild time, so later changes to SdkConfig
            // do not reach a cached service.
            SdkConfig config = main.getSdkConfig();
            signIn = new SignInService(deviceId, config.channel, config.channelOp);
            signInDevice = deviceId;
        }
        return signIn;
    }

    private GameSdkConfigService config() {
        // The cast ties this to GameSdkConfigService; another implementation of
        // IGameSdkConfigService throws ClassCastException.
        return (GameSdkConfigService) getComponent(IGameSdkConfigService.class);
    }

    /** hands the account logged in now (null: none) to the core service, from which the modules read it */
    private void loggedIn(UserInfoResult.Data user) {
        final GameSdkConfigService config = config();
        config.accessToken = user == null ? "" : user.getToken();
        // The login way is the user type as a decimal string, for example 3 becomes "3"; with no
        // user, both token and way become empty strings.
        config.loginWay = user == null ? "" : String.valueOf(user.getExtraData().getUserType());
        // The open id is cleared on every change, so the previous account's id never stays in
        // place. It stays empty until the query below answers, and for good if the query fails.
        config.uniqueId = "";
        if (user != null) {
            // Asynchronous: the answer is written into the config object captured above, after the
            // game's own callback has usually already run.
            signIn().querySdkOpenId(user.getExtraData().getUserId(), new QuerySdkOpenIdCallback() {
                @Override
                public void onSuccess(String sdkOpenId) {
                    config.uniqueId = sdkOpenId;
                }

                @Override
                public void onFailed(int code, String message) {
                    Log.w(TAG, "no open id: " + message);
                }
            });
        }
    }

    /** hands on the answer, noting the account left logged in on success */
    private IAccountCallback<UserInfoResult> noting(final IAccountCallback<UserInfoResult> callback, final boolean logout) {
        // A failure passes the result through untouched, leaving the previously logged-in
        // account's data in the config service.
        return new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult result) {
                // Config is updated before the game's callback, so code inside that callback
                // already sees the new token; with logout set, result.data is ignored and
                // everything is cleared.
                loggedIn(logout ? null : result.data);
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(UserInfoResult result) {
                callback.onFailed(result);
            }
        };
    }

    public boolean isCanAutoLoginNoUI() {
        return signIn().canAutoLogin();
    }

    public void authLogin(Activity activity, int type, IAccountCallback<UserInfoResult> callback) {
        signIn().authLogin(type, noting(callback, false));
    }

    public void guestLogin(Activity activity, IAccountCallback<UserInfoResult> callback) {
        signIn().guestLogin(noting(callback, false));
    }

    public void autoLoginNoUI(IAccountCallback<UserInfoResult> callback) {
        signIn().autoLogin(noting(callback, false));
    }

    public void switchAccountNoUI(long userId, final ISwitchCallback<UserInfoResult> callback) {
        // The switch reports in two steps. The logout step clears the config, and only a later
        // success fills it again, so a failure after the logout leaves the config empty.
        signIn().switchAccount(userId, new ISwitchCallback<UserInfoResult>() {
            @Override
            public void onLogout(UserInfoResult result) {
                loggedIn(null);
                callback.onLogout(result);
            }

            @Override
            public void onSuccess(UserInfoResult result) {
                loggedIn(result.data);
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(UserInfoResult result) {
                callback.onFailed(result);
            }
        });
    }

    public void logout(Activity activity, IAccountCallback<UserInfoResult> callback) {
        signIn().logout(noting(callback, true));
    }

    public void authBindNoUI(Activity activity, int type, IAccountCallback<UserInfoResult> callback) {
        signIn().bind(type, noting(callback, false));
    }

    public void unBindNoUI(Activity activity, int type, IAccountCallback<UserInfoResult> callback) {
        signIn().unbind(type, noting(callback, false));
    }

    public void forceRebindNoUI(Activity activity, int type, int scene, IAccountCallback<UserInfoResult> callback) {
        signIn().forceRebind(type, noting(callback, false));
    }

    /**
     * History, succession-code and minor-limit calls pass the game's callback straight through, so
     * they never touch the logged-in state in the config service.
     */
    public void getHistoryAccount(IAccountCallback<List<ExtraData>> callback) {
        signIn().history(callback);
    }

    public void deleteHistoryAccount(long userId, IAccountCallback<Boolean> callback) {
        signIn().deleteHistory(userId, callback);
    }

    public void createSuccessionCode(String code, IAccountCallback<SuccessionCodeResult> callback) {
        signIn().createSuccessionCode(code, callback);
    }

    public void changeSuccessionCode(Activity activity, String code, IAccountCallback<SuccessionCodeResult> callback) {
        signIn().changeSuccessionCode(code, callback);
    }

    public void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback) {
        signIn().querySuccessionCode(callback);
    }

    public void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo info, IAccountCallback<UserInfoResult> callback) {
        // Unlike the succession-code queries, this login is wrapped, so its account is handed to
        // the config service.
        signIn().loginWithSuccessionCode(info, noting(callback, false));
    }

    public void querySdkOpenIdWithUserId(long userId, QuerySdkOpenIdCallback callback) {
        signIn().querySdkOpenId(userId, callback);
    }

    public void setV2MinorLimit(String region, String content, IMinorsCallback callback) {
        signIn().setMinorLimit(region, content, callback);
    }

    public void getV2MinorLimit(String region, IMinorsCallback callback) {
        signIn().getMinorLimit(region, callback);
    }

    /** the security module's emulator check */
    public void isEmulator(final IEmulatorCallback<Boolean> callback) {
        // Adapts the security module's callback, with its capitalized method names, to the game's
        // emulator callback; code and message pass unchanged.
        getComponent(ISecureService.class).isEmulatorBackUp(new ISecureEmulatorCallback() {
            @Override
            public void OnSuccess(boolean isEmulator, String msg) {
                callback.onSuccess(isEmulator, msg);
            }

            @Override
            public void OnFailed(int errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
            }
        });
    }

    // ---- pay

    /** opens the pay page, which places the order with the store and closes with its answer */
    public void pay(Activity activity, final RocketPayInfo info, final IPayCallback<RocketPayResult> callback) {
        // Clearing pageCallback keeps a pending permission request's callback from running on this
        // page. launchCallback is static, so a second pay before the first page opens replaces the
        // first call's info and callback.
        EmptyActivity.pageCallback = null;
        EmptyActivity.launchCallback = new PayCallbacks.PayLaunchCallback() {
            @Override
            public void onActivityCreated(final Activity page, Serializable customData) {
                // The purchase starts only once the page exists. Each outcome finishes the page
                // before telling the game, so the game's callback runs while the page is closing.
                billing.purchase(info, new IPayCallback<RocketPayResult>() {
                    @Override
                    public void onSuccess(RocketPayResult result) {
                        page.finish();
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(RocketPayResult result) {
                        page.finish();
                        callback.onFailed(result);
                    }
                });
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }
        };
        // Started from the caller's activity; the purchase itself begins in onActivityCreated
        // above.
        activity.startActivity(new Intent(activity, EmptyActivity.class));
    }

    /** hears the payments that complete outside a pay call; the store hands the ones paid by now at once */
    public void registerExtraPayCallback(IPayCallback<RocketPayResult> callback) {
        // The listener is set before the restore so that purchases reported by restorePurchases
        // reach this callback; a second call replaces the listener.
        billing.setPurchasesListener(callback);
        billing.restorePurchases();
    }
}
