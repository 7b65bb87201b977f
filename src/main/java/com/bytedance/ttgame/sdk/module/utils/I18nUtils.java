package com.bytedance.ttgame.sdk.module.utils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;

public final class I18nUtils {
    private I18nUtils() {
    }

    /** whether the app is served from the American region (the settings asset's "region" is "us") */
    public static boolean isAmerica() {
        SdkConfig config = ModuleManager.INSTANCE.getSdkConfig();
        return config != null && "us".equalsIgnoreCase(config.rawConfig.optString("region"));
    }
}
