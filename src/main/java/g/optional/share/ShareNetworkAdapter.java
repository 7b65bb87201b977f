package g.optional.share;

import g.wrapper_share.ShareSdkConfig;

/** The share library's network settings, with the SDK's logger provider. */
public class ShareNetworkAdapter implements ShareSdkConfig.NetworkConfig {
    private final ShareLoggerProvider loggerProvider;

    public ShareNetworkAdapter(ShareLoggerProvider loggerProvider) {
        this.loggerProvider = loggerProvider;
    }
}
