package com.bytedance.ttgame.main.internal;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * The SDK's version and environment header, and the logged-in user's values ("" when nobody is
 * logged in).
 */
public interface IGameSdkConfigService extends IModuleApi {
    String getSdkVersion();

    String getUniqueId();

    String getLoginWay();

    String getAwemeName();

    String getBoeHeader();

    String getAccessToken();
}
