package com.bytedance.ttgame.main.internal.settings;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import org.json.JSONObject;

/** The app's settings, which the SDK's server hands out (one JSON object, a key per module). */
public interface IGsdkSettingsService extends IModuleApi {
    interface SettingsUpdateCallback {
        /** on the main looper; null when the settings could not be had */
        void onSettingsUpdate(JSONObject settings);
    }

    /** the settings for the context (null: the application's); null when there is none */
    IGsdkSettingsService initAPPSettings(Context context);

    /** fetches the settings from the server */
    void requestAPPSettings(SettingsUpdateCallback callback);
}
