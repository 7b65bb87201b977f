package com.bytedance.ttgame.sdk.module.core.internal;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;

/** The SDK server's address, from the settings asset's "gsdk_server_url" (read once, at first use). */
public final class ChannelConstants {
    public static final String GSDK_SERVER_URL = serverUrl(ModuleManager.INSTANCE.getSdkConfig());

    private ChannelConstants() {
    }

    private static String serverUrl(SdkConfig config) {
        return config == null ? "" : config.rawConfig.optString("gsdk_server_url");
    }
}
