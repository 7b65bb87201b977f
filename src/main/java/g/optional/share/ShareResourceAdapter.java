package g.optional.share;

import g.wrapper_share.ShareSdkConfig;

/** The share library's resource settings, with the SDK's token provider. */
public class ShareResourceAdapter implements ShareSdkConfig.ResourceConfig {
    private final ShareTokenProvider tokenProvider;

    public ShareResourceAdapter(ShareTokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
    }
}
