package com.bytedance.ttgame.module.share.api.depend;

import java.util.Map;

/** The share module's settings as the share library is set up with them. */
public interface ITTShareConfig {

    /** the app the shares are made for: its app id */
    String getAppConfig();

    /** the share targets' app keys, by channel */
    Map<String, String> getKeyConfig();
}
