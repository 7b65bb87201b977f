package g.optional.share;

import java.util.Map;

import g.wrapper_share.ShareSdkConfig;

/** Gives the share library the share targets' app keys, by channel. */
public class ShareKeyConfigAdapter implements ShareSdkConfig.KeyConfig {
    private final Map<String, String> keys;

    public ShareKeyConfigAdapter(Map<String, String> keys) {
        this.keys = keys;
    }
}
