package com.bytedance.ttgame.core;

import org.json.JSONObject;

/**
 * The SDK's settings, read from the settings asset at start. Modules read their own sections
 * ("im", "share", ...) from rawConfig.
 */
public class SdkConfig {
    public String appId;
    public String channel;
    public String channelOp;
    public boolean mIsBoe;
    public boolean mIsDebug;
    public JSONObject rawConfig = new JSONObject();

    public SdkConfig() {
    }

    public SdkConfig(JSONObject config) {
        appId = config.optString("app_id");
        channel = config.optString("channel");
        channelOp = config.optString("channel_op");
        mIsBoe = config.optBoolean("is_boe");
        mIsDebug = config.optBoolean("is_debug");
        rawConfig = config;
    }
}
