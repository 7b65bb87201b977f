package com.bytedance.ttgame.module.push;

import static org.junit.Assert.assertTrue;

import com.quanetra.plugin.oceanbyted.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.PushService;

/** A push delivered to the device reaches the plug-in's push callback. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends Game {

    @Test
    public void pushReachesThePluginsCallback() throws Exception {
        start();

        PushService.deliver("{\"openUrl\":\"game://mail/7\",\"ext\":\"gift=3\"}"); // the driver's push line
        boolean logged = false;
        // The OR-accumulation passes if any logged line carries both fields, whatever else was
        // logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OceanSdk")) {
            logged |= item.msg.contains("push service : urlgame://mail/7, ext:gift=3");
        }
        assertTrue(logged);
    }
}
