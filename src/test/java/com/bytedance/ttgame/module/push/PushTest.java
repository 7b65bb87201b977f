package com.bytedance.ttgame.module.push;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.quanetra.plugin.oceanbyted.OceanBonjour;
import com.quanetra.plugin.oceansdk.BaseMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import g.main.MainInternalService;
import standin.PushService;
import standin.StandInServer;

/** A push delivered to the device reaches the plug-in's push callback. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @After
    public void tearDown() {
        // sdkInit applies the game's language to the core service, which outlives this test
        ((MainInternalService) ModuleManager.INSTANCE.getService(IMainInternalService.class)).language = null;
    }

    @Test
    public void pushReachesThePluginsCallback() throws Exception {
        StandInServer.start();
        OceanBonjour.initStep = 0; // a new start of the game
        Robolectric.buildActivity(BaseMainActivity.class).setup().get().setupBonjour(OceanBonjour.Instance());
        shadowOf(Looper.getMainLooper()).idle();

        PushService.deliver("{\"openUrl\":\"game://mail/7\",\"ext\":\"gift=3\"}"); // the driver's push line
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OceanSdk")) {
            logged |= item.msg.contains("push service : urlgame://mail/7, ext:gift=3");
        }
        assertTrue(logged);
    }
}
