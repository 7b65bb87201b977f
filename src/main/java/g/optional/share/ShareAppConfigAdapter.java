package g.optional.share;

import g.wrapper_share.ShareSdkConfig;

/** Gives the share library the app id it works for. */
public class ShareAppConfigAdapter implements ShareSdkConfig.AppConfig {
    private final String appId;

    public ShareAppConfigAdapter(String appId) {
        this.appId = appId;
    }

    @Override
    public String getAppId() {
        return appId;
    }
}
