/*
 * Starts the local server, gets the GPM service from ModuleManager, and sends one cost metric and
 * one failed rate. It then reads back the events the server logged. The event helper polls the log
 * and parses each JSON body. The assertions check where the call's arguments land: the metric name
 * as event, the second argument under category.type, the cost under metric and the map under
 * extra.
 */
package com.bytedance.ttgame.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.gpm.api.IGPMService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import standin.StandInServer;

/** godzilla, gpm and redpacket start with the SDK; GPM metrics reach the monitor events. */
@RunWith(RobolectricTestRunner.class)
public class InitOnlyModulesTest {

    @Test
    public void startWithTheSdkAndGpmMetricsReachTheMonitorEvents() throws Exception {
        StandInServer.start();
        // as the IM module's ImMonitor reports
        IGPMService gpm = ModuleManager.INSTANCE.getService(IGPMService.class);
        gpm.monitorCost("gpm_test_sendCost", "m_img", 120, Collections.singletonMap("netStatus", 1));
        // The failed rate is sent with a null extra map. Its params are expected to hold
        // category.status failed and no metric object at all.
        gpm.monitorRateFailed("gpm_test_send", "m_img", null);

        JSONObject cost = event("gpm_test_sendCost");
        assertEquals("monitor", cost.getString("type"));
        assertEquals("m_img", cost.getJSONObject("params").getJSONObject("category").getString("type"));
        assertEquals(120, cost.getJSONObject("params").getJSONObject("metric").getLong("cost"));
        assertEquals(1, cost.getJSONObject("params").getJSONObject("extra").getInt("netStatus"));
        JSONObject rate = event("gpm_test_send").getJSONObject("params");
        assertEquals("failed", rate.getJSONObject("category").getString("status"));
        assertFalse(rate.has("metric"));
    }

    /** the event of that name as the stand-in server received it (10 s at most) */
    private static JSONObject event(String name) throws Exception {
        // 200 rounds with a 50 ms sleep give the ten seconds the doc names. Each round first runs
        // work posted to the main looper, so that work can go out before the log is read.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> events = StandInServer.received("POST /gsdk/event");
            for (String line : events) {
                // A log line is the request line, a space, then the body, so cutting after the
                // first " {" keeps only the JSON. A body without an event field makes getString
                // throw, which ends the search with an exception.
                String body = line.substring(line.indexOf(" {") + 1);
                if (new JSONObject(body).getString("event").equals(name)) {
                    return new JSONObject(body);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no event " + name);
    }
}
