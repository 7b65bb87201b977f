/*
 * Connects game-side requests to the Rocket SDK and sends the outcomes back as named result
 * messages. Most public methods read a string or OData record, move to the UI thread of
 * appActivity, call a Rocket component, and route the callback through sdkOnSuccNotify,
 * sdkOnFailNotify or notify directly. The static initStep tracks startup: 0 not started or failed,
 * 1 init running, 2 SDK ready, 3 ready and reported. sdkLogin waits for step 3. Account flows that
 * succeed end in sdkSendLoginToken. It stores the user id and role type in userInfo and publishes
 * the Login event. Later calls such as pay, player events, gift packs and succession-code lookups
 * read userInfo.
 */
package com.quanetra.plugin.oceanbyted;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.module.cdkey.api.CDKeyInfo;
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService;
import com.bytedance.ttgame.module.crash.api.ICrashService;
import com.bytedance.ttgame.module.fileupload.api.Callback;
import com.bytedance.ttgame.module.fileupload.api.IFileUploadService;
import com.bytedance.ttgame.module.gameinfo.api.GameInfoError;
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService;
import com.bytedance.ttgame.module.gameinfo.api.RoleList;
import com.bytedance.ttgame.module.gameinfo.api.ServerList;
import com.bytedance.ttgame.module.gameinfo.api.ServerRoleList;
import com.bytedance.ttgame.module.notice.api.INoticeService;
import com.bytedance.ttgame.module.notice.api.NoticeFetchError;
import com.bytedance.ttgame.module.notice.api.ResponseData;
import com.bytedance.ttgame.module.push.api.IPushCallback;
import com.bytedance.ttgame.module.push.api.IPushService;
import com.bytedance.ttgame.module.push.api.PushInfo;
import com.bytedance.ttgame.module.rating.api.IRatingService;
import com.bytedance.ttgame.module.rating.api.configration.IRatingConfig;
import com.bytedance.ttgame.module.rating.api.configration.IRatingUIConfig;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.entity.TTShareContentModel;
import com.bytedance.ttgame.module.share.api.entity.TTShareContentType;
import com.bytedance.ttgame.module.share.api.entity.TTShareData;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;
import com.bytedance.ttgame.module.udp.api.IUdpService;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeCallBack;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeService;
import com.bytedance.ttgame.module.webview.api.IExitWebViewCallback;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.ExtraBindData;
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
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;
import com.quanetra.plugin.nativeutils.PermissionManager;
import com.quanetra.plugin.nativeutils.SystemUtil;
import com.quanetra.plugin.oceansdk.BaseBonjour;
import com.quanetra.plugin.oceansdk.OData;
import com.quanetra.plugin.oceansdk.OLog;
import com.quanetra.plugin.oceansdk.ONotify;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance obtained through Instance(); the static init callbacks use it.
 * appActivity, appContext, notify, userInfo, loginState and isSelfInit are not declared here and
 * come from BaseBonjour.
 */
public class OceanBonjour extends BaseBonjour {
    /**
     * Permission name requested by sdkUploadFile before it starts an upload.
     */
    private static String READ_EXTERNAL_STORAGE_PERMISSION = "android.permission.READ_EXTERNAL_STORAGE";
    /**
     * Fixed environment switches; sdkInit applies them to Rocket on every call, and nothing in
     * this class changes them.
     */
    private static boolean debug = false;
    private static boolean BOEEnv = false;
    private static boolean sandbox = false;
    /**
     * Region sent with both minor-limit calls, setV2MinorLimit and getV2MinorLimit.
     */
    private static String region = "JP";
    /**
     * Language code passed to Rocket.changeLanguage each time sdkInit runs.
     */
    private static String language = "ja";
    /**
     * Startup progress: 0 means not started or failed, 1 means rocketSdkDoInit has called init, 2
     * means Rocket reported success, 3 means the bridge has also been notified. It is static
     * because the init callbacks are static and run before or outside any instance call.
     */
    public static int initStep = 0;
    /**
     * Holds the last bytes returned by getGPPacketText, kept after sdkGetPacketText reports them.
     */
    private byte[] packet_data;
    /**
     * Makes the UDP service start only once per instance, even though sdkLogin can call sdkInit
     * repeatedly while initStep is below 3.
     */
    private boolean udpServiceInited = false;
    /**
     * Assigned only inside sdkInit, so sdkUdpServiceStart and sdkUdpServiceEnd need sdkInit to
     * have run first.
     */
    IUdpService iUdpService;
    String roundId;
    /**
     * Scratch record reused by sdkReportBuriedPoint on every call instead of a fresh one per
     * event.
     */
    OData.BaseData tempData = new OData.BaseData();
    /**
     * Holder idiom: the JVM creates the instance when Instance() first touches this class, and
     * class-initialisation locking gives one instance even under concurrent first calls.
     */
    private static class SingletonHandler {
        static final OceanBonjour instance = new OceanBonjour();
    }

    public static OceanBonjour Instance() {
        return SingletonHandler.instance;
    }

    /**
     * Maps the caller's numeric platform strings "1".."16" to share targets; it stays empty until
     * sdkInit's runnable fills it, so sdkShare before then finds no platform.
     */
    Map<String,TTShareItemType> share_dict = new HashMap<>();

    public OceanBonjour() {}

    /**
     * Everything runs on the UI thread. The method starts or completes Rocket init depending on
     * initStep, applies the environment settings, registers the extra pay callback and fills
     * share_dict. At initStep 1 or 3 the init branches are skipped, but the settings and
     * registrations still run again.
     */
    @Override
    public void sdkInit() {
        final OceanBonjour bonjour = this;
        this.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // UDP setup happens here, not in rocketSdkDoInit, and the flag stops repeat calls
                // from initialising it again.
                if(!bonjour.udpServiceInited){
                    iUdpService = Rocket.getInstance().getComponent(IUdpService.class);
                    iUdpService.init();
                    bonjour.udpServiceInited = true;
                }
                // The launch event is reported on every sdkInit call, including repeats triggered
                // from sdkLogin.
                Rocket.getInstance().getComponent(IRocketApi.class).onLaunchEvent(appActivity);
                // Step 0 starts init. Because this code already runs on the UI thread,
                // Activity.runOnUiThread inside rocketSdkInit runs rocketSdkDoInit at once. So
                // initStep is 1 before the settings below are applied.
                if (initStep == 0) {
                    rocketSdkInit(appActivity.getApplication(), appActivity);
                } else if (initStep == 2) {
                    bonjour.onInitFinishCommon(true);
                    bonjour.notify.init();
                    initStep = 3;
                }

                // Debug, BOE, sandbox and language settings are pushed on each call, independent
                // of the init branch taken above.
                Rocket.getInstance().setDebug(appContext, debug);
                Rocket.getInstance().setBOEEnable(appContext, BOEEnv, "prod");
                Rocket.getInstance().setSandboxEnable(appContext, sandbox); //设置沙盒环境
                Rocket.getInstance().changeLanguage(appContext, language); //切换语言

                // Pay results arriving outside sdkPay's own callback are reported as pay_result
                // carrying only the game product id; a null success result and every failure
                // produce no message.
                Rocket.getInstance().registerExtraPayCallback(new IPayCallback<RocketPayResult>() {
                    @Override
                    public void onSuccess(@Nullable RocketPayResult result) {
                        if (result != null) {
                            String productId = result.getGameProductId();
                            sdkOnSuccNotify("pay_result", productId);
                        }
                    }

                    @Override
                    public void onFailed(@Nullable RocketPayResult result) {

                    }
                });

                // Re-putting the same keys on later sdkInit calls replaces each entry with an
                // identical value, so the map keeps exactly sixteen entries.
                share_dict.put("1", TTShareItemType.QZONE);
                share_dict.put("2", TTShareItemType.QQ);
                share_dict.put("3", TTShareItemType.WX);
                share_dict.put("4", TTShareItemType.WX_TIMELINE);
                share_dict.put("5", TTShareItemType.WEIBO);
                share_dict.put("6", TTShareItemType.DOUYIN);
                share_dict.put("7", TTShareItemType.FACEBOOK);
                share_dict.put("8", TTShareItemType.MESSENGER);
                share_dict.put("9", TTShareItemType.INSTAGRAM);
                share_dict.put("10", TTShareItemType.WHATSAPP);
                share_dict.put("11", TTShareItemType.LINE);
                share_dict.put("12", TTShareItemType.KAKAO);
                share_dict.put("13", TTShareItemType.TIKTOK);
                share_dict.put("14", TTShareItemType.TWITTER);
                share_dict.put("15", TTShareItemType.SYSTEM);
                share_dict.put("16", TTShareItemType.DOUYIN_IM);

            }
        });
    }

    @Override
    public void sdkInvite(OData.BaseData _in_data) {

    }

    @Override
    public void sdkShowToolBar() {

    }

    @Override
    public void sdkHideToolBar() {

    }

    /**
     * Chooses the login path from the optional login_auth field. Missing or empty: auto-login if
     * Rocket allows it, otherwise guest. Non-numeric: returns with no message. A number other than
     * 1: authLogin with that type. Exactly 1 falls through to the auto/guest choice. Example: "3"
     * calls sdkLoginNoUI(3); "abc" does nothing.
     */
    @Override
    public void sdkLogin(OData.BaseData _in_data) {
        // Before startup reaches step 3 this only kicks off or completes init and returns without
        // logging in, so the caller must request login again after the init notification.
        if (initStep < 3) {
            sdkInit();
            return;
        }
        Log.e("--rocketsdk loginData", String.valueOf(_in_data.GetData("login_auth")));
        if (_in_data.GetData("login_auth") != null && !_in_data.GetData("login_auth").isEmpty()) {
            // String2Int reports failure through first, so a malformed value is dropped here
            // without any Login message.
            Pair<Boolean, Integer> login_res = String2Int(_in_data.GetData("login_auth"));
            if (!login_res.first) {
                return;
            }else {
                if (login_res.second != 1) {
                    sdkLoginNoUI(login_res.second);
                    return;
                }
            }
        }

        // Rocket decides whether a stored session allows silent login; otherwise a guest account
        // is used.
        boolean autoLogin = Rocket.getInstance().isCanAutoLoginNoUI();
        Log.e("--rocketsdk autoLogin", String.valueOf(autoLogin));

        if (autoLogin) {
            sdkAutoLoginNoUI(null);
        } else {
            sdkLoginGuest();
        }
    }

    /**
     * Passes login_type unchanged to authLogin as the account type; success and failure go to the
     * same handlers as every other login path.
     */
    public void sdkLoginNoUI(int login_type) {
        Log.e("--rocketsdk login type", String.valueOf(login_type));
        //        非游客登录
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().authLogin(appActivity, login_type, new IAccountCallback<UserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable UserInfoResult result) {
                        sdkSendLoginToken(result);
                    }

                    @Override
                    public void onFailed(@Nullable UserInfoResult result) {
                        sdkLoginFail(result);
                    }
                });
            }
        });
    }

    /**
     * Guest login; the result is handled exactly like the other logins, through sdkSendLoginToken
     * or sdkLoginFail.
     */
    public void sdkLoginGuest() {
        //        游客登录
        Log.e("--rocketsdk login", "guest");
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().guestLogin(appActivity, new IAccountCallback<UserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable UserInfoResult result) {
                        sdkSendLoginToken(result);
                    }

                    @Override
                    public void onFailed(@Nullable UserInfoResult result) {
                        sdkLoginFail(result);
                    }
                });
            }
        });
    }

    /**
     * Silent login with Rocket's remembered account; the argument is not read.
     */
    public void sdkAutoLoginNoUI(String data) {
        //        自动登录
        Log.e("--rocketsdk auto login", "doing");
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().autoLoginNoUI(new IAccountCallback<UserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable UserInfoResult result) {
                        sdkSendLoginToken(result);
                    }

                    @Override
                    public void onFailed(@Nullable UserInfoResult result) {
                        sdkLoginFail(result);
                    }
                });
            }
        });
    }

    /**
     * Switches to another stored account given its numeric user id; a value that fails Long
     * parsing returns with no message. The switch callback also reports a logout of the previous
     * account.
     */
    @Override
    public void sdkSwitchAccount(String _in_data) {  //多账号切换
        Pair<Boolean, Long> uid = String2Long(_in_data);
        if (!uid.first) {
            return;
        }

        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rocket reports the logout of the current account through onLogout and the new
                // login through onSuccess or onFailed; each is forwarded separately.
                Rocket.getInstance().switchAccountNoUI(uid.second, new ISwitchCallback<UserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable UserInfoResult result){
                        sdkSendLoginToken(result);
                    }

                    @Override
                    public void onFailed(@Nullable UserInfoResult result) {
                        sdkLoginFail(result);
                    }

                    //登出回调
                    @Override
                    public void onLogout(@Nullable UserInfoResult result) {
                        // A null result counts as failure, so code and msg are read null-aware and
                        // log as "null".
                        if (result == null || result.code != 0) {
                            onLogoutCommon(false);
                            Integer code = result == null ? null : result.code;
                            String msg = result == null ? null : result.message;
                            OLog.e(String.format("--rocketsdk switchlogout:%s, code:%s, msg:%s", "fail", code,  msg));
                        } else {
                            // onLogoutCommon runs before notify.logout, the same order sdkLogout
                            // uses on success.
                            onLogoutCommon(true);
                            notify.logout();
                            OLog.e(String.format("--rocketsdk switchlogout:%s", "succ"));
                        }
                    }

                });
            }
        });
    }

    @Override
    public void sdkGetProductsInfo(OData.BaseData _in_data) {

    }

    /**
     * Exit is only a confirmation dialog from SystemUtil; Rocket is not involved.
     */
    @Override
    public void sdkExit() {
        //        退出游戏
        SystemUtil.showExitConfirm(appActivity);
    }


    /**
     * Logs the account out through Rocket. Success runs onLogoutCommon(true) then notify.logout;
     * failure runs onLogoutCommon(false) and logs the code and message.
     */
    @Override
    public void sdkLogout() {
        //        退出登录
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().logout(appActivity, new IAccountCallback<UserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable UserInfoResult userInfoResult) {
                            onLogoutCommon(true);
                            notify.logout();
                            OLog.e(String.format("--rocketsdk logout:%s", "succ"));
                    }

                    @Override
                    public void onFailed(@Nullable UserInfoResult userInfoResult) {
                        onLogoutCommon(false);
                        int code = userInfoResult.code;
                        String msg = userInfoResult.message;
                        OLog.e(String.format("--rocketsdk logout:%s, code:%s, msg:%s", "fail", code,  msg));
                    }
                });
            }
        });
    }

    /**
     * Builds the payment request from two sources. Open id and role fields come from userInfo as
     * stored at call time; product, zone and extra come from the request. The request is built on
     * the caller's thread, and only the Rocket call moves to the UI thread.
     */
    @Override
    public void sdkPay(OData.PayInfoData _in_data) {
        //        发起支付
        Log.e("--rocketsdk sdkPay", _in_data.DataToString());
        String openId = userInfo.GetData("sdk_open_id");
        String roleId = userInfo.GetData("role_id");
        String roleName = userInfo.GetData("role_name");
        String roleLevel = userInfo.GetData("role_level");
        String productId = _in_data.GetData("product_id");
        // The request's zone_id is what Rocket receives as the server id.
        String serverId = _in_data.GetData("zone_id");
        String extraInfo = _in_data.GetData("extra");
        final RocketPayInfo rocketPayInfo = new RocketPayInfo();
        rocketPayInfo.setExtraInfo(extraInfo);                 //游戏扩展信息
        rocketPayInfo.setProductId(productId);                 //商品id
        rocketPayInfo.setRoleId(roleId);                     //角色id
        rocketPayInfo.setRoleLevel(roleLevel);
        rocketPayInfo.setRoleName(roleName);                   //角色名
        rocketPayInfo.setServerId(serverId);              //游戏区服id
        rocketPayInfo.setSdkOpenId(openId);             //sdkOpenId

        Log.e("--rocketsdk sdkPay", "do sdk pay");
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success reports the game order and product ids through notify.paySucc; failure
                // reports Rocket's code and message through notify.payFail, and the order id is
                // only logged.
                Rocket.getInstance().pay(appActivity, rocketPayInfo, new IPayCallback<RocketPayResult>() {
                    @Override
                    public void onSuccess(@Nullable RocketPayResult result) {
                        String orderId = result.getGameOrderId();
                        String productId = result.getGameProductId();
                        notify.paySucc(orderId, productId);
                        OLog.e(String.format("--rocketsdk pay succ : orderId:%s ,productId:%s", orderId,productId));
                    }

                    @Override
                    public void onFailed(@Nullable RocketPayResult result) {
                        String orderId = result.getGameOrderId();
                        int code = result.getSdkCode();
                        String msg = result.getSdkMessage();
                        notify.payFail(code, msg);
                        OLog.e(String.format("--rocketsdk pay fail : orderId:%s ,code:%s ,Msg:%s", orderId, code, msg));
                    }
                });
            }
        });

    }


    /**
     * Sends the user's minor-limit content for the fixed region. On success it calls
     * getUserPayInfo to read back the stored value, so the caller gets a getUserPayInfo message
     * either way.
     */
    public void setUserPayInfo(String _in_data) {
        OData.BaseData pdata = new OData.BaseData();
        pdata.StringToData(_in_data);
        String content = pdata.GetData("content");

        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().setV2MinorLimit(region, content, new IMinorsCallback() {
                    @Override
                    public void onSuccess(@Nullable String result) {
                        getUserPayInfo(null);
                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        OData.BaseData data = new OData.BaseData();
                        data.SetData("code", String.valueOf(errCode));
                        data.SetData("common_reason", errMsg);
                        // Failures use the getUserPayInfo action as well, so one listener receives
                        // both outcomes.
                        sdkOnFailNotify("getUserPayInfo",data.DataToString());
                    }
                });
            }
        });
    }

    /**
     * Reads the minor-limit record for the region, reports its birth value and also caches it in
     * userInfo as age_enum. sdkSendPlayerInfo calls this on enterGame.
     */
    public void getUserPayInfo(String tmp){
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().getV2MinorLimit(region, new IMinorsCallback() {
                    @Override
                    public void onSuccess(@Nullable String result) {
                        OData.BaseData data = new OData.BaseData();
                        // Rocket's result string is parsed as an OData record, and only its birth
                        // field is used.
                        data.StringToData(result);
                        OData.BaseData _out_data = new OData.BaseData();
                        _out_data.SetBool("common_result", true);
                        _out_data.SetData("birth", data.GetData("birth"));
                        notify.getCommonMsg("getUserPayInfo", _out_data.DataToString());
                        userInfo.SetData("age_enum", data.GetData("birth"));

                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        OData.BaseData data = new OData.BaseData();
                        data.SetData("code", String.valueOf(errCode));
                        data.SetData("common_reason", errMsg);
                        sdkOnFailNotify("getUserPayInfo",data.DataToString());
                    }
                });
            }
        });
    }

    @Override
    public void sdkHidePersonCenter() {

    }

    @Override
    public void sdkShowPersonCenter() {

    }

    @Override
    public void sdkSwitchAccount() {

    }

    @Override
    public void sdkUpgradeGuest(OData.BaseData _in_data) {

    }

    /**
     * Builds one share request from share_type: "0" text, "3" link page, "1" local image, "4"
     * local video; any other type logs and sends nothing. Every branch reports its result under
     * socialShareResult with the raw error code and message.
     */
    @Override
    public void sdkShare(OData.BaseData _in_data) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TTShareData mtTTShareData = null;
                String shareType = _in_data.GetData("share_type");
                String sharePlatform = _in_data.GetData("share_platform");
                // An unmapped or missing platform gives a null item type; a missing value becomes
                // the string "null", which has no entry. The request is still built with that
                // null.
                TTShareItemType shareItemType = share_dict.get(String.valueOf(sharePlatform));
                Log.e("--rocketsdk share", String.valueOf(shareItemType));
                if("0".equals(shareType)) {
//                     text
                    TTShareContentModel.Builder builder = new TTShareContentModel.Builder().setTitle(_in_data.GetData("share_info_title")).setShareType(shareItemType).setShareContentType(TTShareContentType.TEXT);
                    mtTTShareData = new TTShareData.Builder().setActivity(appActivity).setShareContentModel(builder.build())
                            .setEventCallback(new TTShareEventCallback.EmptyShareEventCallBack() {
                                @Override
                                public void onShareResultEvent(TTShareResult result) {
                                    OData.BaseData data = new OData.BaseData();
                                    data.SetData("code", String.valueOf(result.errorCode));
                                    data.SetData("message", result.errorMsg);
                                    notify.getCommonMsg("socialShareResult",data.DataToString());
                                }
                            }).build();

                }else if ("3".equals(shareType)) {
//                     link
                    TTShareContentModel.Builder builder = new TTShareContentModel.Builder().setTitle(_in_data.GetData("share_info_title")).setDesc(_in_data.GetData("share_info_content")).setWebPageUrl(_in_data.GetData("share_target_url")).setShareType(shareItemType).setShareContentType(TTShareContentType.H5);
                    mtTTShareData = new TTShareData.Builder().setActivity(appActivity).setShareContentModel(builder.build())
                            .setEventCallback(new TTShareEventCallback.EmptyShareEventCallBack() {
                                @Override
                                public void onShareResultEvent(TTShareResult result) {
                                    OData.BaseData data = new OData.BaseData();
                                    data.SetData("code", String.valueOf(result.errorCode));
                                    data.SetData("message", result.errorMsg);
                                    notify.getCommonMsg("socialShareResult",data.DataToString());
                                }
                            }).build();
                }else if ("1".equals(shareType)) {
//                     image
                    TTShareContentModel.Builder builder = new TTShareContentModel.Builder().setImageUrl(_in_data.GetData("share_img_local_url")).setShareContentType(TTShareContentType.IMAGE).setShareType(shareItemType);
                    mtTTShareData = new TTShareData.Builder().setActivity(appActivity).setShareContentModel(builder.build())
                            .setEventCallback(new TTShareEventCallback.EmptyShareEventCallBack() {
                                @Override
                                public void onShareResultEvent(TTShareResult result) {
                                    OData.BaseData data = new OData.BaseData();
                                    data.SetData("code", String.valueOf(result.errorCode));
                                    data.SetData("message", result.errorMsg);
                                    notify.getCommonMsg("socialShareResult",data.DataToString());
                                }
                            }).build();
                }else if ("4".equals(shareType)) {
//                     video
                    TTShareContentModel.Builder builder = new TTShareContentModel.Builder().setVideoUrl(_in_data.GetData("share_video_local_url")).setShareType(shareItemType).setShareContentType(TTShareContentType.VIDEO);
                    mtTTShareData = new TTShareData.Builder().setActivity(appActivity).setShareContentModel(builder.build())
                            .setEventCallback(new TTShareEventCallback.EmptyShareEventCallBack() {
                                @Override
                                public void onShareResultEvent(TTShareResult result) {
                                    OData.BaseData data = new OData.BaseData();
                                    data.SetData("code", String.valueOf(result.errorCode));
                                    data.SetData("message", result.errorMsg);
                                    notify.getCommonMsg("socialShareResult",data.DataToString());
                                }
                            }).build();
                }else {
                    Log.e("--rocketsdk share :", "wrong share type");
                }
                // Stays null only when share_type matched no branch, so an unknown type never
                // reaches the share service.
                if (mtTTShareData != null) {
                    Rocket.getInstance().getComponent(IShareService.class).shareContent(mtTTShareData, false);
                }

            }
        });
    }

    /**
     * String entry point: parses the serialized record and hands it to sdkShare.
     */
    public void socialShare(String _in_data) {
        Log.e("--rocketsdk share", _in_data);
        OData.BaseData data = new OData.BaseData();
        data.StringToData(_in_data);
        sdkShare(data);
    }

    /**
     * _in_data is an event name, not data. Role fields are read from userInfo and sent to Rocket
     * as an event. enterGame maps to enter_game, showExit to exit_game, createRole to create_role,
     * levelUp to level_up; anything else is sent as the literal "null".
     */
    @Override
    public void sdkSendPlayerInfo(String _in_data) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OData.UserInfoData userdata = userInfo;
                String roleType = userdata.GetData("role_type");
                String roleId = userdata.GetData("role_id");
                String serverId = userdata.GetData("server_id");
                String roleLevel = userdata.GetData("role_level");
                // role_type is stored only by sdkSendLoginToken; before any login it is null,
                // parseInt throws, and the method returns without sending any event.
                Pair<Boolean, Integer> pair = String2Int(roleType);
                if (!pair.first) {
                    return;
                }
                String eventtype = "null";
                if (_in_data.equals("enterGame")){
                    eventtype = "enter_game";
                    // Entering the game also refreshes the minor-limit record through
                    // getUserPayInfo.
                    getUserPayInfo(null);
                }else if (_in_data.equals("showExit")){
                    eventtype = "exit_game";
                }else if (_in_data.equals("createRole")){
                    eventtype = "create_role";
                }else if (_in_data.equals("levelUp")){
                    eventtype = "level_up";
                }else {
                    eventtype = "null";
                }
                Log.e("--rocketsdk event", eventtype);

                JSONObject params = new JSONObject();
                try {
                    params.put("roleID", roleId);
                    params.put("serverID", serverId);
                    params.put("roleLevel", roleLevel);
                    params.put("roleType", roleType);
                    params.put("type", eventtype);
                } catch (JSONException e1) {
                    OLog.e("JSONException" + e1);
                }

                // The secure service's user info is updated only on enter and exit, using the
                // parsed numeric role type.
                if (_in_data.equals("enterGame") || _in_data.equals("showExit")) {
                    Rocket.getInstance().getComponent(ISecureService.class).setUserInfo(pair.second, roleId, serverId);
                }
                Rocket.getInstance().getComponent(IRocketApi.class).onEvent(eventtype, params);
            }
        });
    }

    @Override
    public void sdkSendPlayerInfoJson(String _in_data) {

    }

    /**
     * Sends a custom event with name event_name and parameters parsed from the JSON string in
     * user_info. This runs on the caller's thread, and malformed JSON only prints a stack trace
     * and sends nothing.
     */
    @Override
    public void sdkReportBuriedPoint(String _in_data) {
        tempData.StringToData(_in_data);
        String eventName = tempData.GetData("event_name");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(tempData.GetData("user_info"));
            Rocket.getInstance().getComponent(IRocketApi.class).onEvent(eventName, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads type, scene, path and ext from the request and uploads the file at path. The storage
     * permission request is issued and the upload starts within the same runnable.
     */
    public void sdkUploadFile(String _in_data) {
        final OceanBonjour bonjour = this;
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionManager.requestPermission(appActivity, READ_EXTERNAL_STORAGE_PERMISSION);
                OData.BaseData data = new OData.BaseData();
                data.StringToData(_in_data);
                String type = data.GetData("type");
                String scene = data.GetData("scene");
                Map<String, String> params = new HashMap<>();
                params.put("ext", data.GetData("ext"));
                String path = data.GetData("path");
                OLog.e(String.format("--rocketsdk upload file, type:%s, scene:%s, path:%s", type, scene,path));

                File file = new File(path);
                Rocket.getInstance().getComponent(IFileUploadService.class).uploadFileAtPath(type, scene, params, path, new Callback() {
                    @Override
                    public void onResult(boolean result) {
                        Log.e("--rocketsdk upload file", String.valueOf(result));
                        // The upload result is sent as the string "true" or "false" through
                        // sdkOnSuccNotify, so common_result is true even when the upload failed.
                        bonjour.sdkOnSuccNotify("jp_upload_file",String.valueOf(result));
                    }
                });
            }
        });
    }

    /**
     * Parses reason, name and stackTrace from JSON on the caller's thread; optString gives "" for
     * absent keys. Invalid JSON skips reporting entirely.
     */
    @Override
    public void sdkReportCrash(String data) {
        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject(data);
            String reason = jsonData.optString("reason");
            String name = jsonData.optString("name");
            String statckTrace = jsonData.optString("stackTrace");
            appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OLog.e(String.format("--rocketsdk reportCrash,reason:%s, name:%s, stackTrace:%s", reason, name, statckTrace));
                    Rocket.getInstance().getComponent(ICrashService.class).reportCrash(reason, name, statckTrace);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every activity result is handed to the share service, whatever its request code.
     */
    @Override
    public void sdkOnActivityResult(final int requestCode, final int resultCoe, final Intent data) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().getComponent(IShareService.class).handleShareResultOnActivityResult(requestCode, resultCoe, data);
            }
        });
    }

    @Override
    public void sdkOnStart() {

    }

    @Override
    public void sdkOnResume() {

    }

    @Override
    public void sdkOnPause() {

    }

    @Override
    public void sdkOnStop() {

    }

    @Override
    public void sdkOnDestroy() {

    }

    @Override
    public void sdkOnRestart() {

    }

    @Override
    public void sdkOnConfigurationChanged(Configuration new_config) {

    }

    @Override
    public void sdkOnNewIntent(Intent subIntent) {

    }

    @Override
    public void sdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * _in_data is a single permission name. Both listener callbacks report under jp_permission
     * with different fields. The per-permission callback sends granted plus bracketed array text,
     * e.g. "[android.permission.CAMERA]" and "[0]". The privacy callback sends commonResult as
     * common_result and permissionResult under jp_permission.
     */
    public void sdkRequestPermission(String _in_data) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().getComponent(IRocketApi.class).requestPermission(appActivity, new String[]{_in_data}, new IPermissionReqListener() {
                    @Override
                    public void onPermissionRequest(boolean granted, @NonNull String[] permissions, int[] grantResults) {
                        OData.BaseData data = new OData.BaseData();
                        data.SetBool("common_result", granted);
                        data.SetData("permissions", Arrays.toString(permissions));
                        data.SetData("results", Arrays.toString(grantResults));
                        notify.getCommonMsg("jp_permission", data.DataToString());
                    }

                    @Override
                    public void onPrivacyResult(boolean permissionResult, boolean commonResult) {
                        OData.BaseData data = new OData.BaseData();
                        data.SetBool("common_result", commonResult);
                        data.SetData("jp_permission", String.valueOf(permissionResult));
                        notify.getCommonMsg("jp_permission", data.DataToString());
                    }
                });
            }
        });
    }

    /**
     * Returns synchronously on the caller's thread, unlike most methods here.
     */
    @Override
    public String sdkGetSubChannelID() {
        return Rocket.getInstance().getComponent(IRocketApi.class).getChannel(appContext);
    }

    /**
     * _in_data is the numeric account type to bind. A successful bind goes through
     * sdkSendLoginToken like a fresh login. A failure reports under Login with code, message and
     * the account's extra data text.
     */
    public void authBind(String _in_data) {
        Pair<Boolean, Integer> login_auth = String2Int(_in_data);
        if (!login_auth.first) {
            return;
        }
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().authBindNoUI(appActivity, login_auth.second, new IAccountCallback<UserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable UserInfoResult result) {
                        sdkSendLoginToken(result);
                    }

                    @Override
                    public void onFailed(@Nullable UserInfoResult result) {
                        OData.BaseData data = new OData.BaseData();
                        data.SetData("code", String.valueOf(result.code));
                        data.SetData("message", result.message);
                        data.SetData("userInfo", result.data.getExtraData().toString());
                        sdkOnFailNotify("Login",data.DataToString());
                    }
                });
            }
        });
    }

    /**
     * Unbinds the account type given in login_auth. Success refreshes login state through
     * sdkSendLoginToken, and failure reports under jp_unbind.
     */
    public void sdkUnBindNoUI(OData.BaseData _in_data) {
        Pair<Boolean, Integer> login_auth = String2Int(_in_data.GetData("login_auth"));
        if (!login_auth.first) {
            return;
        }
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().unBindNoUI(appActivity, login_auth.second, new IAccountCallback<UserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable UserInfoResult result) {
                        sdkSendLoginToken(result);
                    }

                    @Override
                    public void onFailed(@Nullable UserInfoResult result) {
                        OData.BaseData data = new OData.BaseData();
                        data.SetData("code", String.valueOf(result.code));
                        data.SetData("message", result.message);
                        data.SetData("userInfo", result.data.getExtraData().toString());
                        sdkOnFailNotify("jp_unbind", data.toString());
                    }
                });
            }
        });
    }

    /**
     * Same flow as sdkUnBindNoUI but calls forceRebindNoUI, passes 1 as an extra argument, and
     * reports failures under jp_unbind too.
     */
    public void sdkForceRebindNoUI(OData.BaseData _in_data) {
        Pair<Boolean, Integer> login_auth = String2Int(_in_data.GetData("login_auth"));
        if (!login_auth.first) {
            return;
        }
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().forceRebindNoUI(appActivity, login_auth.second, 1, new IAccountCallback<UserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable UserInfoResult result) {
                        sdkSendLoginToken(result);
                    }

                    @Override
                    public void onFailed(@Nullable UserInfoResult result) {
                        OData.BaseData data = new OData.BaseData();
                        data.SetData("code", String.valueOf(result.code));
                        data.SetData("message", result.message);
                        data.SetData("userInfo", result.data.getExtraData().toString());
                        sdkOnFailNotify("jp_unbind", data.toString());
                    }
                });
            }
        });
    }

    /**
     * Reports Rocket's list of accounts used on this device as the list's toString text under
     * jp_history_account.
     */
    public void sdkGetHistoryAccount(String _in_data){
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().getHistoryAccount(new IAccountCallback<List<ExtraData>>() {
                    @Override
                    public void onSuccess(@Nullable List<ExtraData> result) {
                        sdkOnSuccNotify("jp_history_account", result.toString());
                    }

                    @Override
                    public void onFailed(@Nullable List<ExtraData> result) {
                        sdkOnFailNotify("jp_history_account", result.toString());
                    }
                });
            }
        });
    }
    /**
     * Deletes a remembered account by numeric id; input that fails Long parsing returns with no
     * message. Rocket's Boolean result is sent as "true", "false" or "null".
     */
    public void sdkDelAccount(String _in_data){
        Pair<Boolean, Long> account = String2Long(_in_data);
        if (!account.first) {
            return;
        }
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().deleteHistoryAccount(account.second, new IAccountCallback<Boolean>() {
                    @Override
                    public void onSuccess(@Nullable Boolean result) {
                        sdkOnSuccNotify("jp_del_account", String.valueOf(result));
                    }

                    @Override
                    public void onFailed(@Nullable Boolean result) {
                        sdkOnFailNotify("jp_del_account", String.valueOf(result));
                    }
                });
            }
        });
    }

    /**
     * Asks Rocket to create a succession code from _in_data. It is reported and cached only when
     * the result is non-null with code 0; a non-zero code inside onSuccess produces no message.
     */
    public void createSuccessionCode(final String _in_data) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().createSuccessionCode(_in_data, new IAccountCallback<SuccessionCodeResult>() {
                    @Override
                    public void onSuccess(@Nullable SuccessionCodeResult result) {
                        if (result != null && result.code == 0) {
                            OData.BaseData data = new OData.BaseData();
                            data.SetBool("common_result", true);
                            data.SetData("succession_id", result.data.succession_id);
                            data.SetData("succession_code", result.data.succession_code);
                            notify.getCommonMsg("getSuccessionCode", data.DataToString());
                            // Caching lets querySuccessionCode answer from userInfo without
                            // another request.
                            userInfo.SetData("succession_id", result.data.succession_id);
                            userInfo.SetData("succession_code", result.data.succession_code);
                        }
                    }

                    @Override
                    public void onFailed(@Nullable SuccessionCodeResult result) {
                        OData.BaseData data = new OData.BaseData();
                        data.SetData("code", String.valueOf(result.code));
                        data.SetData("message", result.message);
                        sdkOnFailNotify("getSuccessionCode", data.DataToString());
                    }
                });
            }
        });
    }

    /**
     * Logs in with a succession id and code taken from the request, and caches them once login
     * succeeds.
     */
    public void loginWithSuccessionCode(final String _in_data) {
        OData.BaseData data = new OData.BaseData();
        data.StringToData(_in_data);
        final String sId = data.GetData("succession_id");
        final String sCode = data.GetData("succession_code");
        final SuccessionCodeInfo info = new SuccessionCodeInfo(sId, sCode);
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().loginNoUIWithSuccessionCode(appActivity, info, new IAccountCallback<UserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable UserInfoResult result) {
                        // sdkSendLoginToken starts an asynchronous succession-code query, so its
                        // later callback can replace the id and code cached on the next two lines.
                        sdkSendLoginToken(result);
                        userInfo.SetData("succession_id", sId);
                        userInfo.SetData("succession_code", sCode);
                    }

                    @Override
                    public void onFailed(@Nullable UserInfoResult result) {
                        sdkLoginFail(result);
                    }
                });
            }
        });
    }

    /**
     * Answers getSuccessionCode from the cache when a code is stored. A null or empty code
     * triggers a server query through sdkQuerySuccessionCode instead. Example: after
     * sdkQuerySuccessionCode fails and clears the cache to "", the next call queries the server
     * again.
     */
    public void querySuccessionCode(String _in_data){
        String succession_code = userInfo.GetData("succession_code");
        String succession_id = userInfo.GetData("succession_id");
        if (succession_code == null || succession_code.isEmpty()) {
            sdkQuerySuccessionCode(null);
        } else {
            OData.BaseData _out_data = new OData.BaseData();
            _out_data.SetBool("common_result", true);
            _out_data.SetData("succession_id", succession_id);
            _out_data.SetData("succession_code", succession_code);
            notify.getCommonMsg("getSuccessionCode", _out_data.DataToString());
        }
    }

    /**
     * Queries the current account's succession code. Success with code 0 reports it and refreshes
     * the cache; failure reports the error and empties both cached values.
     */
    public void sdkQuerySuccessionCode(String _in_data){
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().querySuccessionCode(new IAccountCallback<SuccessionCodeResult>() {
                    @Override
                    public void onSuccess(@Nullable SuccessionCodeResult result) {
                        if (result != null && result.code == 0) {
                            OData.BaseData data = new OData.BaseData();
                            data.SetBool("common_result", true);
                            data.SetData("succession_id", result.data.succession_id);
                            data.SetData("succession_code", result.data.succession_code);
                            notify.getCommonMsg("getSuccessionCode", data.DataToString());
                            userInfo.SetData("succession_code", result.data.succession_code);
                            userInfo.SetData("succession_id", result.data.succession_id);
                        }
                    }

                    @Override
                    public void onFailed(@Nullable SuccessionCodeResult result) {
                        OData.BaseData data = new OData.BaseData();
                        data.SetData("code", String.valueOf(result.code));
                        data.SetData("message", result.message);
                        sdkOnFailNotify("getSuccessionCode", data.DataToString());
                        userInfo.SetData("succession_code", "");
                        userInfo.SetData("succession_id", "");
                    }
                });
            }
        });
    }

    /**
     * Looks up the open id for the user id stored by sdkSendLoginToken. With no stored id, or one
     * that does not parse as a long, it returns without any message.
     */
    public void querySdkOpenId(String _in_data){
        String userid =   userInfo.GetData("jp_user_id");
        if (userid == null || userid.isEmpty()) {
            return;
        }
        Pair<Boolean, Long> uid = String2Long(userid);
        if (!uid.first) {
            return;
        }
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().querySdkOpenIdWithUserId(uid.second, new QuerySdkOpenIdCallback() {
                    @Override
                    public void onSuccess(String sdkOpenId) {
                        OData.BaseData data = new OData.BaseData();
                        data.SetData("sdk_open_id", sdkOpenId);
                        data.SetBool("common_result", true);
                        notify.getCommonMsg("querySdkOpenId", data.DataToString());
                    }

                    @Override
                    public void onFailed(int i, String s) {
                        OData.BaseData data = new OData.BaseData();
                        data.SetData("code", String.valueOf(i));
                        data.SetData("message", s);
                        sdkOnFailNotify("querySdkOpenId", data.DataToString());
                    }
                });
            }
        });
    }

    /**
     * Asks Rocket to change the succession code using _in_data. A code-0 result is reported under
     * getSuccessionCode and replaces the cached id and code, matching createSuccessionCode.
     */
    public void changeSuccessionCode(final String _in_data){
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().changeSuccessionCode(OceanBonjour.this.appActivity, _in_data, new IAccountCallback<SuccessionCodeResult>() {
                    @Override
                    public void onSuccess(@Nullable SuccessionCodeResult result) {
                        if (result != null && result.code == 0) {
                            OLog.e(String.format("--rocketsdk change SCode : sId:%s", result.data.succession_id));
                            OData.BaseData data = new OData.BaseData();
                            data.SetBool("common_result", true);
                            data.SetData("succession_id", result.data.succession_id);
                            data.SetData("succession_code", result.data.succession_code);
                            notify.getCommonMsg("getSuccessionCode", data.DataToString());
                            userInfo.SetData("succession_id", result.data.succession_id);
                            userInfo.SetData("succession_code", result.data.succession_code);
                        }
                    }

                    @Override
                    public void onFailed(@Nullable SuccessionCodeResult result) {
                        OData.BaseData data = new OData.BaseData();
                        data.SetData("code", String.valueOf(result.code));
                        data.SetData("message", result.message);
                        sdkOnFailNotify("getSuccessionCode", data.DataToString());
                    }
                });
            }
        });
    }

    /**
     * Starts the UDP service with "openSvr" as the second argument; it runs on the caller's
     * thread.
     */
    public void sdkUdpServiceStart(String _in_data){
        iUdpService.startManually(_in_data, "openSvr");
    }

    public void sdkUdpServiceEnd(String _in_data){
        iUdpService.endManually();
    }

    /**
     * Reports whether the device is an emulator as "true" or "false" under jp_emluator; the tips
     * text is not used.
     */
    public void sdkIsEmulator(String _in_data){
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().isEmulator(new IEmulatorCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isEmulator, String tips) {
                        sdkOnSuccNotify("jp_emluator", String.valueOf(isEmulator));
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        OData.BaseData data = new OData.BaseData();
                        data.SetData("code", String.valueOf(code));
                        data.SetData("message", msg);
                        sdkOnFailNotify("jp_emluator", data.DataToString());
                    }
                });
            }
        });

    }

    /**
     * Copies six request fields into the notice parameters under shorter keys, e.g.
     * jp_notice_scene becomes scene. It reports the fetched notices, or the error, as text under
     * jp_notice_result.
     */
    public void sdkGetNotice(OData.BaseData _in_data){
        String gameLanguage = _in_data.GetData("jp_notice_game_language");
        String gameRegion = _in_data.GetData("jp_notice_game_region");
        String scene = _in_data.GetData("jp_notice_scene");
        String serverId = _in_data.GetData("server_id");
        String zoneID = _in_data.GetData("zone_id");
        String roleID = _in_data.GetData("role_id");

        final Map<String, String> params = new HashMap();
        params.put("game_language", gameLanguage);
        params.put("game_region", gameRegion);
        params.put("scene", scene);
        params.put("server_id", serverId);
        params.put("zone_id", zoneID);
        params.put("role_id", roleID);

        final INoticeService noticeService = Rocket.getInstance().getComponent(INoticeService.class);

        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noticeService.fetchNotices(appContext, params, new INoticeService.FetchNoticesCallback() {
                    @Override
                    public void onSuccess(ResponseData responseData) {
                        sdkOnSuccNotify("jp_notice_result", responseData.toString());
                    }

                    @Override
                    public void onFail(NoticeFetchError noticeFetchError) {
                        sdkOnFailNotify("jp_notice_result", noticeFetchError.toString());
                    }
                });
            }
        });
    }

    /**
     * Opens a web view from the same record format as sdkShowWebView; setting web_callback to 1
     * gives a questionnaireResult message when the page closes.
     */
    public void questionnaire(String _in_data){
        sdkShowWebView(_in_data);
    }

    /**
     * Only registers the upgrade callback, without starting an upgrade check. Results arrive when
     * the upgrade service calls back: success as "true", failure with its code.
     */
    public void sdkIsNeedUpgrade(String _in_data){
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().getComponent(IUpgradeService.class).setUpgradeCallBack(new IUpgradeCallBack() {
                    @Override
                    public void onUpgradeSuccess() {
                        sdkOnSuccNotify("jp_is_need_upgrade", String.valueOf(true));
                    }

                    @Override
                    public void onUpgradeFailed(int code) {
                        OData.BaseData data = new OData.BaseData();
                        data.SetData("code", String.valueOf(code));
                        sdkOnFailNotify("jp_is_need_upgrade", data.DataToString());
                    }
                });
            }
        });
    }

    /**
     * Starts Rocket's forced-upgrade flow; no result is reported from here.
     */
    public void sdkForceUpgrade(String _in_data){
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().getComponent(IUpgradeService.class).tryForceUpgrade(appActivity);
            }
        });
    }

    /**
     * Reads title, url, orientation and web_callback from the request. The orientation goes into
     * the Bundle as text, e.g. 1 becomes "1". Only web_callback == 1 sends a message when the page
     * exits.
     */
    public void sdkShowWebView(String _in_data){
        OData.BaseData data = new OData.BaseData();
        data.StringToData(_in_data);
        final String web_title = data.GetData("web_title");
        final String web_url = data.GetData("web_url");
        final int orientation = data.GetInt("web_orientation");
        final int web_callback = data.GetInt("web_callback");
        final Bundle bundle = new Bundle();
        bundle.putString("orientation", String.valueOf(orientation));
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().getComponent(IWebViewService.class).showWebViewWithCallback(appActivity, web_title, web_url, bundle, new IExitWebViewCallback() {
                    @Override
                    public void onExit() {
                        if (web_callback == 1) {
                            sdkOnSuccNotify("questionnaireResult", String.valueOf(true));
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the role list and sends its toString text under jp_role_list, or the error code and
     * message.
     */
    public void getRoleInfo(String _in_data){
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().getComponent(IGameInfoService.class).getRoleList(new IGameInfoService.GetGameInfoCallback<RoleList>() {
                    @Override
                    public void onSuccess(RoleList roleList) {
                        sdkOnSuccNotify("jp_role_list", roleList.toString());
                    }

                    @Override
                    public void onFail(GameInfoError gameInfoError) {
                        OData.BaseData data = new OData.BaseData();
                        data.SetData("code", String.valueOf(gameInfoError.getCode()));
                        data.SetData("message", gameInfoError.getMessage());
                        sdkOnFailNotify("jp_role_list", data.DataToString());
                    }
                });
            }
        });
    }

    /**
     * _in_data is passed unchanged to getServerList; the result is reported as text under
     * jp_server_list.
     */
    public void sdkGetServerList(String _in_data){
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().getComponent(IGameInfoService.class).getServerList(_in_data, new IGameInfoService.GetGameInfoCallback<ServerList>() {
                    @Override
                    public void onSuccess(ServerList serverList) {
                        sdkOnSuccNotify("jp_server_list", serverList.toString());
                    }

                    @Override
                    public void onFail(GameInfoError gameInfoError) {
                        OData.BaseData data = new OData.BaseData();
                        data.SetData("code", String.valueOf(gameInfoError.getCode()));
                        data.SetData("message", gameInfoError.getMessage());
                        sdkOnFailNotify("jp_server_list", data.DataToString());
                    }
                });
            }
        });
    }

    /**
     * Same pattern as sdkGetServerList, using the combined server-and-role query and the
     * jp_server_role_list action.
     */
    public void sdkGetServerAndRoleList(String _in_data){
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rocket.getInstance().getComponent(IGameInfoService.class).getServerAndRoleList(_in_data, new IGameInfoService.GetGameInfoCallback<ServerRoleList>() {
                    @Override
                    public void onSuccess(ServerRoleList serverRoleList) {
                        sdkOnSuccNotify("jp_server_role_list", serverRoleList.toString());
                    }

                    @Override
                    public void onFail(GameInfoError gameInfoError) {
                        OData.BaseData data = new OData.BaseData();
                        data.SetData("code", String.valueOf(gameInfoError.getCode()));
                        data.SetData("message", gameInfoError.getMessage());
                        sdkOnFailNotify("jp_server_role_list", data.DataToString());
                    }
                });
            }
        });
    }

    /**
     * Redeems a cdkey for the role and server stored in userInfo, and does nothing while
     * loginState is 0. Both success and failure report common_result true with Rocket's code and
     * message, so the caller must tell outcomes apart by code.
     */
    public void getGiftpack(String _in_data){
        if (loginState == 0) {
            return;
        }
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OData.BaseData data = new OData.BaseData();
                data.StringToData(_in_data);
                String cdkey = data.GetData("cdkey");
                Log.e("--rocketsdk cdkey", cdkey);
                String roleId = userInfo.GetData("role_id");
                String serverId  = userInfo.GetData("server_id");
                final CDKeyInfo info = new CDKeyInfo(cdkey, roleId, serverId);
                Rocket.getInstance().getComponent(ICDKeyService.class).cdkeyExchange(info, new ICDKeyService.CDKeyExchangeCallback() {
                    @Override
                    public void onSuccess(CDkeyExchangeResult cDkeyExchangeResult) {
                        OData.BaseData _out_data = new OData.BaseData();
                        _out_data.SetBool("common_result", true);
                        _out_data.SetData("code", String.valueOf(cDkeyExchangeResult.getCode()));
                        _out_data.SetData("message", cDkeyExchangeResult.getMessage());
                        notify.getCommonMsg("giftpack", _out_data.DataToString());
                    }

                    @Override
                    public void onFail(CDkeyExchangeResult cDkeyExchangeResult) {
                        OData.BaseData _out_data = new OData.BaseData();
                        _out_data.SetBool("common_result", true);
                        _out_data.SetData("code", String.valueOf(cDkeyExchangeResult.getCode()));
                        _out_data.SetData("message", cDkeyExchangeResult.getMessage());
                        notify.getCommonMsg("giftpack", _out_data.DataToString());
                    }
                });
            }
        });
    }

    /**
     * Runs on the caller's thread; the packet bytes become a String using the platform default
     * charset.
     */
    public void sdkGetPacketText(String _in_data){
        packet_data = Rocket.getInstance().getComponent(ISecureService.class).getGPPacketText();
        sdkOnSuccNotify("jp_get_packet_text", new String(packet_data));
    }

    /**
     * Converts _in_data to bytes with the default charset and reports the service's return value
     * as text.
     */
    public void sdkUploadPacketText(String _in_data){
        sdkOnSuccNotify("jp_upload_packet_text", String.valueOf(Rocket.getInstance().getComponent(ISecureService.class).uploadPacketText(_in_data.getBytes())));
    }

    /**
     * Reuses sdkShowWebView, so the request must carry web_title and web_url.
     */
    public void customerService(String _in_data){
        sdkShowWebView(_in_data);
    }

    /**
     * Records the game's patch version with Rocket on the caller's thread.
     */
    public void setLuaPatchVersion(String _in_data){
        Rocket.getInstance().setPatchVersion(appContext, _in_data);
    }

    /**
     * Returns "1" or "0" instead of a boolean so the string-based bridge can pass it back.
     */
    public String checkProtocolVersion(String _in_data){
        return Rocket.getInstance().checkProtocolVersion() ? "1": "0";
    }

    /**
     * Goes straight to the store page; evaluate_sdkui is the in-app rating alternative.
     */
    public void evaluate(String _in_data){
        jump2GooglePlayMarket(null);
    }

    /**
     * Opens the app's store listing in the Play Store app. If starting that intent throws, for
     * example when no activity handles market links, it falls back to the https listing page.
     * FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
     */
    public void jump2GooglePlayMarket(String _in_data) {
        try {
            String packageName = appContext.getPackageName();
            if (packageName != null) {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appContext.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    /**
     * Shows Rocket's rating view with the default dialog and local judgment (serverJudge false).
     * Negative feedback reasons are only logged.
     */
    public void evaluate_sdkui(final String _in_data) {
        Rocket.getInstance().getComponent(IRatingService.class).showRatingView(appActivity, new IRatingConfig() {
            @Override
            public void goToFeedback(Context context, String reason) {
                Log.e("--rocketsdk rating bad", reason);
            }

            @Override
            public IRatingUIConfig defaultUIConfig() {
                // The request is parsed each time Rocket asks for the UI config, not once up
                // front.
                OData.BaseData data = new OData.BaseData();
                data.StringToData(_in_data);
                String title = data.GetData("title");
                String subTitle = data.GetData("subTitle");
                String positiveBtn = data.GetData("positiveBtn");
                String nagativeBtn = data.GetData("nagativeBtn");
                return new RatingUIConfig(title, subTitle, positiveBtn, nagativeBtn);
            }

            @Override
            public String packageName() {
                return appActivity.getPackageName();
            }

            @Override
            public boolean needShowDefaultDialog() {
                return true;
            }

            @Override
            public boolean serverJudge() {
                return false;
            }
        });
    }


    /**
     * Supplies the four dialog strings. The constructor always overwrites the field defaults, so a
     * key missing from the request yields whatever GetData returns for it.
     */
    private class RatingUIConfig extends IRatingUIConfig {
        String title = "喜欢该游戏吗?";
        String subTitle = "您的好评是对我们最大的鼓励";
        String positiveBtn = "好评";
        String nagativeBtn = "差评";
        public RatingUIConfig (String title, String subTitle, String positiveBtn, String nagativeBtn) {
            this.title = title;
            this.subTitle = subTitle;
            this.positiveBtn = positiveBtn;
            this.nagativeBtn = nagativeBtn;
        }

        @Override
        public String getMainTitleString() {
            return title;
        }

        @Override
        public String getSecondTitleString() {
            return subTitle;
        }

        @Override
        public String getPositiveBtnText() {
            return positiveBtn;
        }

        @Override
        public String getNegativeBtnText() {
            return nagativeBtn;
        }
    }

    /**
     * Returns (true, value) when parsing succeeds and (false, 0) otherwise. Examples: "12" gives
     * (true, 12); "1.5", null or "3000000000" (beyond int range) give (false, 0). Callers check
     * first before using second.
     */
    private Pair<Boolean, Integer> String2Int (String str) {
        int num = 0;
        boolean rs = false;
        try{
            num = Integer.parseInt(str);
            rs = true;
        }catch (NumberFormatException e){
            Log.e("--rocketsdk int error:", String.valueOf(str));
        }
        return new Pair<Boolean, Integer>(rs, num);
    }

    /**
     * Long counterpart of String2Int: "3000000000" gives (true, 3000000000), while "" or null give
     * (false, 0).
     */
    private Pair<Boolean, Long> String2Long (String str) {
        long num = 0;
        boolean rs = false;
        try{
            num = Long.parseLong(str);
            rs = true;
        }catch (NumberFormatException e){
            Log.e("--rocketsdk long error:", String.valueOf(str));
        }
        return new Pair<Boolean, Long>(rs, num);
    }

    /**
     * Shared success handler for login, switch, bind, unbind, rebind and succession login. A
     * result without extra data is turned into a login failure. Otherwise it caches jp_user_id and
     * role_type, updates login state and the token, and posts the Login message. It then queries
     * the succession code and stores the device id.
     */
    private void sdkSendLoginToken(UserInfoResult result) {
        OLog.e(String.format("--rocketsdk:%s", result.toString()));
        if (result.data.getExtraData() != null) {
            long uid = result.data.getExtraData().getUserId();
            userInfo.SetData("jp_user_id", String.valueOf(uid));
            String token = result.data.getToken();
            int roleType = result.data.getExtraData().getUserType();
            OLog.e(String.format("--rocketsdk roleType :%s", roleType));

            userInfo.SetData("role_type", String.valueOf(roleType));

            // Login state is updated before the token is recorded.
            updateLoginState(true);
            recordToken(String.valueOf(uid), token);


            // Each linked account becomes an object with avatar_url, nickname, puid and user_type,
            // the last two as strings. The object is appended even if a put fails.
            List<ExtraBindData> bindData = result.data.getExtraData().getI18nBindData();
            JSONArray array = new JSONArray();
            for (int i =0; i< bindData.size(); i++) {
                JSONObject object = new JSONObject();
                try {
                    object.put("avatar_url", bindData.get(i).avatar_url);
                    object.put("nickname", bindData.get(i).nickname);
                    object.put("puid", String.valueOf(bindData.get(i).userId));
                    object.put("user_type", String.valueOf(bindData.get(i).user_type));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(object);
            }
            // Keys here follow the other-message format sent through ONotify, not the OData
            // format. is_bind is true only when bind status equals 1, and isGuest and isVerified
            // are sent as 1 or 0.
            final JSONObject _tempData = new JSONObject();
            try {
                _tempData.put("connect_infos", array);
                _tempData.put("common_result", "1");
                _tempData.put("is_bind", (result.data.getExtraData().getBindStatus() == 1));
                _tempData.put("user_token", token);
                _tempData.put("channel", result.data.getExtraData().getChannel());
                _tempData.put("channel_id", result.data.getExtraData().getChannelId());
                _tempData.put("isGuest", result.data.getExtraData().isGuest() ? 1 : 0);
                _tempData.put("isVerified", result.data.getExtraData().isVerified() ? 1 : 0);
                _tempData.put("userType", String.valueOf(roleType));
                _tempData.put("user_id", String.valueOf(uid));
                _tempData.put("other_msg_type", "Login");
                ONotify.SendUintyEvent(ONotify.EventType.AND_EVENT_OTHER_MSG_NOTIFY, "NotifyGetOtherMsg", _tempData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OLog.e(String.format("--rocketsdk login succ : uid:%s", uid));

            // Each successful login refreshes the cached succession code in the background.
            sdkQuerySuccessionCode(null);
            userInfo.SetData("device_id", Rocket.getInstance().getDeviceID(appContext));

        } else {
            sdkLoginFail(result);
            Log.e("--rocketsdk login fail", "extradata null");
        }
    }

    /**
     * Reports a login failure under Login with common_result false; the code and message are
     * nested as a JSON string, e.g. {"code":-1,"message":"..."}.
     */
    private void sdkLoginFail(UserInfoResult result){
        OData.BaseData _out_data = new OData.BaseData();
        _out_data.SetBool("common_result", false);
        int code = result.code;
        String reason = result.message;
        JSONObject common_reason = new JSONObject();
        try {
            common_reason.put("code", code);
            common_reason.put("message", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        _out_data.SetData("common_reason", common_reason.toString());
        notify.getCommonMsg("Login",_out_data.DataToString());

        OLog.e(String.format("--rocketsdk login fail : code:%s,msg:%s", code, reason));
    }

    /**
     * Stores msg under a key equal to the action name. Example: action jp_del_account with "true"
     * gives common_result true and jp_del_account "true".
     */
    private void sdkOnSuccNotify(String action, String msg) {
        OData.BaseData _out_data = new OData.BaseData();
        _out_data.SetBool("common_result", true);
        _out_data.SetData(action, msg);
        notify.getCommonMsg(action, _out_data.DataToString());
    }

    /**
     * The reason, often itself a serialized OData record, is nested under common_reason with
     * common_result false.
     */
    private void sdkOnFailNotify(String action, String reason) {
        OData.BaseData _out_data = new OData.BaseData();
        _out_data.SetBool("common_result", false);
        _out_data.SetData("common_reason", reason);
        notify.getCommonMsg(action,_out_data.DataToString());
    }

    private void sdkOnShareResult(TTShareResult result){
        OData.BaseData _out_data = new OData.BaseData();
        if (  result.errorCode == 10000) {
            _out_data.SetBool("common_result", true);
            _out_data.SetData("message", result.errorMsg);
        } else {
            _out_data.SetBool("common_result", false);
            _out_data.SetData("message", result.errorMsg);
        }
        notify.getCommonMsg("socialShareResult",_out_data.DataToString());
    }

    /**
     * Called from Rocket's init success callback. It always sets step 2, but completes to step 3
     * only for init this class started (isSelfInit). Otherwise the next sdkInit call sees step 2
     * and finishes the job.
     */
    public static void rocketSdkInitSucc(Application application) {
        initStep = 2;
        Log.i("--rocketsdk initStep", "2");
        OceanBonjour sInstance = OceanBonjour.Instance();

        OLog.e(String.format("--rocketsdk isSelfInit:%s", isSelfInit));
        // 只处理自己发起的初始化
        if (sInstance != null && isSelfInit) {
            sInstance.onInitFinishCommon(true);
            sInstance.notify.init();
            initStep = 3;
            Log.i("--rocketsdk initStep", "3");
            Log.e("--rocketsdk deviceID", Rocket.getInstance().getDeviceID(application.getApplicationContext()));
        }
    }

    /**
     * Going back to 0 lets the next sdkInit, for example one triggered by sdkLogin, start init
     * again.
     */
    public static void rocketSdkInitFail() {
        initStep = 0;
    }

    /**
     * Runs the init on the activity's UI thread when one is given. With a null activity it runs
     * directly on the current thread.
     */
    public static void rocketSdkInit(final Application application, Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OceanBonjour.rocketSdkDoInit(application);
                }
            });
        } else {
            rocketSdkDoInit(application);
        }
    }

    /**
     * Marks step 1, gathers the push, share, secure, notice, upgrade, web view and rating
     * components, and passes them to Rocket.init. Its callbacks move initStep to 2/3 on success or
     * back to 0 on failure.
     */
    public static void rocketSdkDoInit(final Application application) {
        initStep = 1;
        Log.i("--rocketsdk initStep", "1");
        //Push
        final IPushService pushService = Rocket.getInstance().getComponent(IPushService.class);
        //分享
        final IShareService shareService = Rocket.getInstance().getComponent(IShareService.class);
        //交叉验证
        final ISecureService secureService = Rocket.getInstance().getComponent(ISecureService.class);
        //Notice
        final INoticeService noticeService = Rocket.getInstance().getComponent(INoticeService.class);
        //Upgrade
        final IUpgradeService upGradeService = Rocket.getInstance().getComponent(IUpgradeService.class);
        final IWebViewService webViewService = Rocket.getInstance().getComponent(IWebViewService.class);

        final IRatingService ratingService = Rocket.getInstance().getComponent(IRatingService.class);


        //初始化
        Rocket.getInstance().init(application, new InitCallback() {
            @Override
            public void onSuccess(InitResult onSuccessResult) {
                // Success may arrive later than this method's return, so initStep can still be 1
                // when sdkInit returns.
                rocketSdkInitSucc(application);
            }

            @Override
            public void onFailed(int code, String msg) {
                rocketSdkInitFail();
                OLog.e(String.format("--rocketsdk init fail:%s, %s", code, msg));
            }
        }, pushService, shareService, secureService, noticeService, upGradeService, webViewService, ratingService);


        // The push listener is added right after init is called, without waiting for its outcome,
        // and only logs the open url and ext.
        Rocket.getInstance().getComponent(IPushService.class).addPushCallback(new IPushCallback() {
            @Override
            public void onReceivedPush(PushInfo pushInfo) {
                OLog.e(String.format("--rocketsdk push service : url%s, ext:%s", pushInfo.getOpenUrl(), pushInfo.getExt()));
            }
        });
    }

}
