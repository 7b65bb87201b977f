/*
 * Adapts the rating settings to the PraiseDialogAppConfig interface that the praise dialog SDK
 * calls. Feedback, package name and the default-dialog flag are delegated to the IRatingConfig
 * given to the constructor. The app id and device id come from IMainInternalService, looked up
 * through ModuleManager on each call. Dialog event tags are translated into RatingEventReporter
 * calls.
 */
package com.bytedance.ttgame.module.rating.configration;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.rating.api.configration.IRatingConfig;

import g.optional.rating.RatingEventReporter;
import g.wrapper_praise_dialog_sdk.PraiseDialogAppConfig;

import org.json.JSONObject;

public class PraiseDialogAppConfigImpl implements PraiseDialogAppConfig {
    private static final String TAG = "PraiseDialogAppConfigImpl";

    private IRatingConfig mConfig;

    public PraiseDialogAppConfigImpl(IRatingConfig config) {
        mConfig = config;
    }

    /**
     *  跳转到客服页面
     *
     * @param context 上下文
     */
    @Override
    public void openFeedback(Context context, String from) {
        mConfig.goToFeedback(context, from);
    }

    /**
     * 获取App的appId
     */
    @Override
    public String getAppId() {
        // Looked up on every call and never cached, so it reflects the current SDK config.
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId;
    }

    /**
     * 设备的deviceid
     */
    @Override
    public String getDeviceId() {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId();
    }

    /**
     * APP 的Application Id
     */
    @Override
    public String getPackageName() {
        return mConfig.packageName();
    }

    /**
     * 好评弹窗打点
     *
     * @param tag
     * @param extra JSONObject
     */
    @Override
    public void onEvent(String tag, JSONObject extra) {
        // tag must not be null, because a switch on a null String throws NullPointerException;
        // unknown tags fall through without reporting anything.
        switch (tag) {
            case "evaluate_pop_show":
                RatingEventReporter.reportShow();
                break;

            case "evaluate_pop_good":
                // The good, bad and close tags all become click reports, told apart by the label
                // passed: "good", "bad" or "cancel".
                RatingEventReporter.reportClick("good");
                break;

            case "evaluate_pop_bad":
                RatingEventReporter.reportClick("bad");
                break;

            case "evaluate_pop_close":
                RatingEventReporter.reportClick("cancel");
                break;

        }

    }

    @Override
    public boolean needShowDefaultDialog() {
        return mConfig.needShowDefaultDialog();
    }

    @Override
    public boolean skipJump() {
        // Fixed at false, whatever the config says.
        return false;
    }


}
