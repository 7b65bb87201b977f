package com.bytedance.ttgame.module.rating.configration;

import com.bytedance.ttgame.module.rating.api.configration.IRatingConfig;

import g.wrapper_praise_dialog_sdk.PraiseDialogConfig;

/**
 * The praise dialog SDK's config for one rating request: PraiseDialogAppConfigImpl plus the texts
 * of the SDK's default dialog, taken from the rating config's UI config.
 */
public class PraiseDialogConfigImpl extends PraiseDialogAppConfigImpl implements PraiseDialogConfig {

    private final IRatingConfig mConfig;

    public PraiseDialogConfigImpl(IRatingConfig config) {
        super(config);
        mConfig = config;
    }

    @Override
    public String getMainTitle() {
        return mConfig.defaultUIConfig().getMainTitleString();
    }

    @Override
    public String getSecondTitle() {
        return mConfig.defaultUIConfig().getSecondTitleString();
    }

    @Override
    public String getPraiseText() {
        return mConfig.defaultUIConfig().getPositiveBtnText();
    }

    @Override
    public String getFeedbackText() {
        return mConfig.defaultUIConfig().getNegativeBtnText();
    }
}
