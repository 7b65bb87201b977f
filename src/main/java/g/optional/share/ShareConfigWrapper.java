package g.optional.share;

import com.bytedance.ttgame.module.share.api.depend.ITTShareConfig;

import java.util.Map;

/** The share config as the share library is set up with it. */
public class ShareConfigWrapper implements ITTShareConfig {
    private final ShareConfig shareConfig;

    public ShareConfigWrapper(ShareConfig shareConfig) {
        this.shareConfig = shareConfig;
    }

    @Override
    public String getAppConfig() {
        return shareConfig.appId;
    }

    @Override
    public Map<String, String> getKeyConfig() {
        return shareConfig.keys;
    }
}
