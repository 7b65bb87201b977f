package com.quanetra.plugin.oceansdk;

import android.app.Application;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The game's Application: sets the SDK going before any activity, with the settings asset
 * sdk_config.json, and loads the modules defined in assets/g/modules.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ModuleManager.INSTANCE.setAppContext(this);
        SdkConfig sdkConfig;
        try (InputStream in = getAssets().open("sdk_config.json")) {
            sdkConfig = new SdkConfig(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("sdk_config.json could not be read", e);
        }
        ModuleManager.INSTANCE.setSdkConfig(sdkConfig);
        ModuleManager.INSTANCE.setDebug(sdkConfig.mIsDebug);
        ModuleManager.INSTANCE.loadModules();
    }
}
