package g.optional.share;

import android.app.Activity;

import com.bytedance.ttgame.module.share.api.entity.TTShareModel;

import g.wrapper_share.ShareRequest;
import g.wrapper_share.ShareSdk;

/** Shares in the background: straight to the target, with no panel and no interception. */
public enum ShareBehindFacade {
    INSTANCE;

    public ShareBehindFacade getService() {
        return this;
    }

    /** shareBehindEnable asks for the game's anchor on the share, which the share library lacks */
    public void shareContentBehind(Activity activity, TTShareModel params, boolean shareBehindEnable) {
        ShareSdk.share(new ShareRequest.ShareRequestBuilder(activity)
                .setShareSource(ShareContentConverter.toShareSource(params, "behind"))
                .setDisableGetShareInfo(params.isDisableGetShareInfo())
                .build());
    }
}
