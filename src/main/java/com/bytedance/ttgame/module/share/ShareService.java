/*
 * Implements IShareService on top of ShareSdk. onInit parses the share entry of the raw SDK config
 * into the static shareConfig. In the main process, and only when that entry is enabled, it
 * configures and starts the SDK. Panel and direct shares first apply channel defaults through
 * setDefaultStrategy and reject MESSENGER H5 content that has no thumbnail. They then hand
 * converted requests to ShareSdk and send a security report and a log. Background shares reach
 * ShareBehindFacade only on the channel that isToutiaoChannel accepts; other channels get an error
 * result through the callback.
 */
package com.bytedance.ttgame.module.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.framework.module.util.PermissionMediator;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.depend.ITTShareConfig;
import com.bytedance.ttgame.module.share.api.entity.TTShareContentType;
import com.bytedance.ttgame.module.share.api.entity.TTShareData;
import com.bytedance.ttgame.module.share.api.entity.TTShareDownloadStatus;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.entity.TTSharePermissionType;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.entity.TTShareStatus;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContent;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils;
import com.bytedance.ug.sdk.share.api.callback.ExposedPanelActionCallback;
import com.bytedance.ug.sdk.share.api.callback.IExecuteListener;
import com.google.gson.Gson;
import com.ss.android.common.lib.AppLogNewUtils;

import g.optional.share.ShareBehindFacade;
import g.optional.share.ShareSdkInitializer;
import g.optional.share.ShareConfig;
import g.optional.share.ShareConfigWrapper;
import g.optional.share.ShareLoggerProvider;
import g.optional.share.ShareImageLoader;
import g.optional.share.ShareTokenProvider;
import g.optional.share.ShareEventRouter;
import g.optional.share.ShareAppConfigAdapter;
import g.optional.share.ShareNetworkAdapter;
import g.optional.share.ShareDefaultStrategy;
import g.optional.share.ShareStorageAdapter;
import g.optional.share.ShareKeyConfigAdapter;
import g.optional.share.ShareResourceAdapter;
import g.optional.share.ShareUiAdapter;
import g.optional.share.ShareDefaultDependency;
import g.optional.share.ShareContentConverter;
import g.wrapper_share.ShareRequest;
import g.wrapper_share.ShareSdk;
import g.wrapper_share.ShareSdkConfig;
import g.wrapper_share.ShareSource;

import org.json.JSONObject;

import timber.log.Timber;

public class ShareService implements IShareService {
    /**
     * Null until onInit runs, and still null when the config has no share entry; onInit also
     * copies the SDK app id into it.
     */
    public static ShareConfig shareConfig;
    public static final String TAG = "gsdk_share_service";
    /**
     * Created when the class loads, so ModuleManager must already provide the monitor log service
     * before ShareService is first used.
     */
    public static IModuleLogger moduleLogger = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).newModuleLogger(TAG);

    /**
     * Attaches the app to ShareSdk before init. App and key settings come from ttShareConfig and
     * every other part from default providers. The one built config goes to both ShareSdk.init and
     * ShareSdkInitializer.init.
     */
    private void init(Application app, ITTShareConfig ttShareConfig) {
        ShareSdk.attach(app);
        ShareSdkConfig config = new ShareSdkConfig.ShareSdkConfigBuilder()
                .setAppConfig(new ShareAppConfigAdapter(ttShareConfig.getAppConfig()))
                .setNetworkConfig(new ShareNetworkAdapter(new ShareLoggerProvider()))
                .setKeyConfig(new ShareKeyConfigAdapter(ttShareConfig.getKeyConfig()))
                .setResourceConfig(new ShareResourceAdapter(new ShareTokenProvider()))
                .setStorageConfig(new ShareStorageAdapter(new ShareImageLoader()))
                .setStrategyConfig(new ShareDefaultStrategy())
                .setUiConfig(new ShareUiAdapter(new ShareEventRouter()))
                .setDependConfig(new ShareDefaultDependency())
                .build();
        ShareSdk.init(app, config);
        ShareSdkInitializer.init(app, config);
    }


    public void onInit(Context context, @NonNull SdkConfig sdkConfig) {
        // The fallback is the JSON text null, which Gson turns into a null result instead of
        // throwing, so a missing entry leaves shareConfig null.
        ShareService.shareConfig = new Gson().fromJson(sdkConfig.rawConfig
                .optString("share", JSONObject.NULL.toString()), ShareConfig.class);
        // the "share" entry may be missing, which yields no config
        if (ShareService.shareConfig != null) {
            ShareService.shareConfig.appId = sdkConfig.appId;
        }
        // Runs only in the main process with a parsed, enabled config; context is cast to
        // Application, so it must be one here.
        if (ProcessUtils.isInMainProcess(context) && sdkConfig != null && shareConfig != null) {
            if (shareConfig.enable) {
                moduleLogger.i("init",String.valueOf(ShareService.shareConfig));
                init((Application) context, new ShareConfigWrapper(shareConfig));
            }
        }
    }

    @Override
    public void showPanel(Activity activity, TTPanelContent params) {
        moduleLogger.i("showPanel", "activity:" + activity + " params:" + params);
        if (params != null) {
            // Defaults go on the nested share content. The panel's own disableGetShareInfo is
            // forced on for every share type outside the accepted channel, whereas
            // setDefaultStrategy exempts DOUYIN.
            setDefaultStrategy(params.shareContent);
            if (!isToutiaoChannel()) {
                params.disableGetShareInfo = true;
            }
            // A failed check returns before the SDK call and before both reports; a null params
            // skips the whole block but still reaches the share_intent log below.
            if (!checkH5ThumbnailUrl(params.shareContent)) {
                return;
            }
            ShareSdk.showPanel(new ShareContentConverter(params).build());
            ModuleManager.INSTANCE.getService(ISecureService.class).reportNow("share");
        }

        //分享一次上报一次
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("share_intent", new JSONObject());


    }

    @Override
    public void share(Activity activity, TTShareModel params) {
        moduleLogger.i("share", "activity:" + activity + " params:" + params);

        // A null activity or model ends the call with no callback, report or log.
        if (activity == null || params == null) {
            return;
        }

        setDefaultStrategy(params);

        if (!checkH5ThumbnailUrl(params)) {
            return;
        }

        // The source is tagged "direct", the same tag the click_share log below carries.
        ShareSource source = ShareContentConverter.toShareSource(params, "direct");

        ShareSdk.share(new ShareRequest.ShareRequestBuilder(activity)
                .setRequestData(params.getRequestData())
                .setPanelId(params.getPanelId())
                .setResourceId(params.getResourceId())
                .setShareSource(source)
                .setDisableGetShareInfo(params.isDisableGetShareInfo())
                .setPanelItems(null)
                .setForceUpdate(params.isForceUpdate())
                .setPanelActionCallback(new ExposedPanelActionCallback() {

                    // Each of the three panel hooks returns false and does nothing else.
                    @Override
                    public boolean showLoading() {
                        return false;
                    }

                    @Override
                    public boolean dismissLoading() {
                        return false;
                    }

                    @Override
                    public boolean interceptPanelClick(ShareSource shareSource, IExecuteListener iExecuteListener) {
                        return false;
                    }
                }).build());
        //分享一次上报一次
        ModuleManager.INSTANCE.getService(ISecureService.class).reportNow("share");

        // JSONObject.put can throw JSONException; a failure only prints the trace, after the share
        // has already been dispatched.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channel", com.bytedance.ttgame.module.share.api.panel.TTShareItemType.getChannel(params.getShareType()));
            jsonObject.put("from", "direct");
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("click_share", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public boolean shareBehindEnable() {
        // True when the configured login way equals a fixed value or an aweme name is set; the
        // second lookup runs only when the first condition is false.
        if ("douyin".equals( ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay()) ||
                !TextUtils.isEmpty( ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAwemeName())) {
            return true;
        }
        return false;
    }

    @Override
    public void shareContent(TTShareData shareData, boolean showPanel) {
        // shareData must not be null here; its activity is taken before the flag picks between
        // panel and direct share.
        Activity activity = shareData.getActivity();
        if (showPanel) {
            TTPanelContent params = ShareContentConverter.toPanelContent(shareData);
            // A model that cannot be converted ends the call with no callback to the caller.
            if (params == null) {
                return;
            }
            showPanel(activity, params);
        } else {
            TTShareModel params = ShareContentConverter.toShareModel(shareData);
            if (params == null) {
                return;
            }
            share(activity, params);
        }
    }

    @Override
    public void shareContentSilent(TTShareData shareData, boolean shareBehindEnable) {
        // Unlike shareContent, a null shareData is tolerated here and just returns.
        if (shareData == null) {
            return;
        }
        TTShareModel params = ShareContentConverter.toShareModel(shareData);
        if (params == null) {
            return;
        }
        shareContentBehind(shareData.getActivity(), params, shareBehindEnable);
    }

    @Override
    public void shareContentBehind(Activity activity, TTShareModel params, boolean shareBehindEnable) {
        moduleLogger.i("shareContentBehind", "activity:" + activity + " params:" + params + " isToutiao:" + isToutiaoChannel() + " withAnchor:" + shareBehindEnable);
        // The caller's callback is captured before being replaced, so the wrapper forwards to the
        // original rather than calling itself.
        TTShareEventCallback eventCallback = params.getEventCallBack();
        // The original callback is wrapped before dispatch, so results from both branches are
        // logged before being forwarded (when the model has one).
        params.setEventCallBack(new TTShareEventCallback.EmptyShareEventCallBack() {
            @Override
            public void onShareResultEvent(TTShareResult result) {
                moduleLogger.i("shareContentBehind:result", String.valueOf(result));
                if (eventCallback != null) {
                    eventCallback.onShareResultEvent(result);
                }
            }

            // Download, permission and status events are forwarded without logging, and each
            // forward is skipped when the model had no callback.
            @Override
            public void onDownloadEvent(TTShareDownloadStatus downloadStatus, String shareItemType, TTShareModel shareContentParams) {
                if (eventCallback != null) {
                    eventCallback.onDownloadEvent(downloadStatus, shareItemType, shareContentParams);
                }
            }

            @Override
            public void onPermissionGrantedEvent(TTSharePermissionType sharePermissionType, TTShareModel shareContentParams, String msg) {
                if (eventCallback != null) {
                    eventCallback.onPermissionGrantedEvent(sharePermissionType, shareContentParams, msg);
                }
            }

            @Override
            public void onStatusEvent(TTShareStatus status) {
                if (eventCallback != null) {
                    eventCallback.onStatusEvent(status);
                }
            }

        });
        // Other channels get an immediate result with code 11003 and an error message, delivered
        // on the calling thread before this method returns.
        if (isToutiaoChannel()) {
            ShareBehindFacade.INSTANCE.getService().shareContentBehind(activity, params, shareBehindEnable);
        } else {
            TTShareResult result = new TTShareResult(11003, params.getShareType());
            result.errorMsg = "only channel toutiao can share behind";
            params.getEventCallBack().onShareResultEvent(result);
        }
        // Logged straight through AppLogNewUtils as mgame_click_share in both branches, the
        // rejected one included, unlike share, which logs click_share through the main service.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channel", com.bytedance.ttgame.module.share.api.panel.TTShareItemType.getChannel(params.getShareType()));
            jsonObject.put("from", "direct");
            AppLogNewUtils.onEventV3("mgame_click_share", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a null model, which makes callers stop. Only the MESSENGER plus H5
     * combination is checked, and only for a null thumbnail, so an empty thumbnail string passes.
     */
    private boolean checkH5ThumbnailUrl(TTShareModel shareContentParams) {
        if (shareContentParams == null) {
            return false;
        }
        if (shareContentParams.getShareType() == TTShareItemType.MESSENGER
                && shareContentParams.getShareContentType() == TTShareContentType.H5
                && shareContentParams.getThumbnailUrl() == null) {
            // The caller learns of the rejection as result code 10023 only when the model has a
            // callback; otherwise it shows up only in the Timber log.
            if (shareContentParams.getEventCallBack() != null) {
                TTShareResult result = new TTShareResult(10023, shareContentParams.getShareType());
                shareContentParams.getEventCallBack().onShareResultEvent(result);
            }
            Timber.e("ThumbnailUrl is null");
            return false;
        }
        return true;
    }

    @Override
    public void handleShareResultOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result to ShareSdk, without filtering by request code.
        ShareSdk.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to PermissionMediator, not to ShareSdk.
        PermissionMediator.dispatchPermissionResult(activity, requestCode, permissions, grantResults);
    }


    /**
     * Outside the accepted channel, every share type except DOUYIN gets getShareInfo disabled, and
     * an empty strategy is set to "sdk" for DOUYIN or "sys" otherwise; a preset strategy is kept.
     * Example: DOUYIN with an empty strategy gets "sdk" and an untouched flag, while another type
     * gets the flag set and "sys". On the accepted channel nothing changes.
     */
    private void setDefaultStrategy(TTShareModel params) {
        if (params == null) {
            return;
        }

        boolean isToutiaoChannel = isToutiaoChannel();
        if (!isToutiaoChannel && params.getShareType() != TTShareItemType.DOUYIN) {
            params.setIsDisableGetShareInfo(true);
        }

        if (!isToutiaoChannel && TextUtils.isEmpty(params.getShareStrategy())) {
            if (params.getShareType() == TTShareItemType.DOUYIN) {
                params.setShareStrategy("sdk");
            } else  {
                params.setShareStrategy("sys");
            }
        }
    }

    /**
     * False when no SdkConfig is available. Otherwise the channel is compared with one of two
     * fixed names, chosen by isCnFlavor, so the same channel can pass in one flavor and fail in
     * the other. equals is called on the literal, so a null channel simply gives false.
     */
    private boolean isToutiaoChannel() {
        boolean isToutiao = false;
        SdkConfig sdkConfig = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig();
        if (sdkConfig != null) {
            if (FlavorUtilKt.isCnFlavor()) {
                isToutiao = ("bsdkintl").equals(sdkConfig.channel);
            } else {
                isToutiao = ("GooglePlay").equals(sdkConfig.channel);
            }
        }
        return isToutiao;
    }
}
