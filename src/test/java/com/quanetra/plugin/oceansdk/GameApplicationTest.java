package com.quanetra.plugin.oceansdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.bytedance.ttgame.framework.module.spi.Module;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {

    @Test
    public void startSetsTheSdkGoingFromTheSettingsAsset() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject asset;
        try (InputStream in = app.getAssets().open("sdk_config.json")) {
            asset = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }

        assertSame(app, ModuleManager.INSTANCE.getAppContext());
        assertEquals(asset.getString("app_id"), ModuleManager.INSTANCE.getSdkConfig().appId);
        assertEquals(asset.getBoolean("is_debug"), ModuleManager.INSTANCE.isDebug());
        String[] defined = app.getAssets().list("g/modules");
        assertArrayEquals(defined, ModuleManager.INSTANCE.getAllModules().stream().map(Module::getName).toArray());
    }
}
