package g.optional.share;

import java.util.Map;

/** The "share" section of the SDK config, read with Gson; appId comes from the SDK config. */
public class ShareConfig {
    public String appId;
    public boolean enable;
    /** the share targets' app keys, by channel */
    public Map<String, String> keys;
}
