package g.main;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;

/**
 * The SDK's version (the settings asset's "sdk_version"), and the values that the account and
 * environment calls set: the logged-in user's ("" when nobody is logged in), the BOE header and the
 * game's patch version (null until set; a common parameter of the SDK's requests).
 */
public class GameSdkConfigService implements IGameSdkConfigService {
    public volatile String uniqueId = "";
    public volatile String loginWay = "";
    public volatile String awemeName = "";
    public volatile String accessToken = "";
    public volatile String boeHeader = "";
    public volatile String patchVersion;

    @Override
    public String getSdkVersion() {
        SdkConfig config = ModuleManager.INSTANCE.getSdkConfig();
        return config == null ? "" : config.rawConfig.optString("sdk_version");
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getLoginWay() {
        return loginWay;
    }

    @Override
    public String getAwemeName() {
        return awemeName;
    }

    @Override
    public String getBoeHeader() {
        return boeHeader;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }
}
