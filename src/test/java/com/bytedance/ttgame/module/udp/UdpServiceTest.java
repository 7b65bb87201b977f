package com.bytedance.ttgame.module.udp;

import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.udp.api.IUdpService;
import com.quanetra.plugin.oceanbyted.OceanBonjour;
import com.quanetra.plugin.oceansdk.BaseMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import g.main.MainInternalService;
import g.optional.udp.MetricsReporter;
import standin.DiagnosisRoutes;
import standin.StandInServer;

/** The diagnosis jobs: the automatic probe with the SDK's start, the manual one through the game's calls. */
@RunWith(RobolectricTestRunner.class)
public class UdpServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private UdpService ownStart;

    @Before
    public void start() throws Exception {
        StandInServer.start();
        // short rounds: every 300 ms, 3 packets 20 ms apart, closed 200 ms after the last
        DiagnosisRoutes.strategy.put("pollIntervalMs", 300).put("sendIntervalMs", 20).put("sendCount", 3)
                .put("endIntervalMs", 200).put("systemInfoPeriodMs", 0).put("fpsPeriodMs", 0);
    }

    @After
    public void stop() {
        if (ownStart != null && ownStart.getMJobAuto() != null) ownStart.getMJobAuto().cancel(null);
        ModuleManager.INSTANCE.getService(IUdpService.class).endManually();
        MetricsReporter.instance.setSystemInfoPeriod(0);
        DiagnosisRoutes.register();
        // sdkInit applies the game's language to the core service, which outlives this test
        ((MainInternalService) ModuleManager.INSTANCE.getService(IMainInternalService.class)).language = null;
    }

    @Test
    public void automaticProbeStartsWithTheSdkAndReportsToTheServer() throws Exception {
        // the SDK's start ran the module's Lifecycle; the probe it began (once a process) may be
        // over, so the test starts it again as the Lifecycle does
        assertTrue(((UdpService) ModuleManager.INSTANCE.getService(IUdpService.class)).getInitialized());
        DiagnosisRoutes.strategy.put("systemInfoPeriodMs", 1000);
        int reports = events("gsdk_udp_diagnosis", "\"address\":\"\"", "\"received\":3", "\"loss_rate\":0");
        int sysInfo = events("gsdk_udp_sys_info", "\"cpu_usage\"");
        ownStart = new UdpService();
        ownStart.onInit(app, ModuleManager.INSTANCE.getSdkConfig());

        Wait.until(() -> events("gsdk_udp_diagnosis", "\"address\":\"\"", "\"received\":3", "\"loss_rate\":0") > reports, 10_000);
        assertTrue(StandInServer.received("GET /diagnosis/config?kind=common").size() > 0);
        assertTrue(StandInServer.received("ECHO {\"session\":\"common#").size() >= 3);
        Wait.until(() -> events("gsdk_udp_sys_info", "\"cpu_usage\"") > sysInfo, 10_000);
    }

    @Test
    public void manualProbeRunsForTheAddressUntilEnded() throws Exception {
        DiagnosisRoutes.strategy.put("sendCount", 50); // a second of sending: rounds overlap
        BaseMainActivity activity = game();
        activity.CallDoAnyFunction("sdkUdpServiceStart", "game-1.example:7000");

        Wait.until(() -> events("gsdk_udp_diagnosis", "\"tag\":\"openSvr\"", "\"address\":\"game-1.example:7000\"", "\"received\":50") > 0, 10_000);
        activity.CallDoAnyFunction("sdkUdpServiceEnd", "");
        // the sessions cut short are closed and reported
        Wait.until(() -> events("gsdk_udp_diagnosis", "game-1.example:7000")
                > events("gsdk_udp_diagnosis", "game-1.example:7000", "\"sent\":50"), 5_000);
        sleep(200); // a packet already handed to the sender may still go
        int echoed = echoes("game:game-1.example:7000");
        sleep(1000);
        assertEquals(echoed, echoes("game:game-1.example:7000"));
    }

    @Test
    public void strategyOutsideItsTimeWindowStopsTheLoop() throws Exception {
        DiagnosisRoutes.strategy.put("windowMs", 700);
        UdpService udp = (UdpService) ModuleManager.INSTANCE.getService(IUdpService.class);
        game().CallDoAnyFunction("sdkUdpServiceStart", "game-2.example:7000");

        Wait.until(() -> udp.getMJobManually() != null && udp.getMJobManually().isCompleted(), 10_000); // no endManually
        int echoed = echoes("game:game-2.example:7000");
        assertTrue(echoed > 0);
        sleep(700);
        assertEquals(echoed, echoes("game:game-2.example:7000"));
    }

    /** the game's activity with the SDK plug-in set up, as the engine's script starts it */
    private static BaseMainActivity game() {
        OceanBonjour.initStep = 0;
        BaseMainActivity activity = Robolectric.buildActivity(BaseMainActivity.class).setup().get();
        activity.setupBonjour(OceanBonjour.Instance());
        return activity;
    }

    /** how many events of that name, with all these parts, the server received */
    private static int events(String name, String... parts) {
        int count = 0;
        for (String line : StandInServer.received("POST /gsdk/event")) {
            boolean all = line.contains("\"event\":\"" + name + "\"");
            for (String part : parts) all &= line.contains(part);
            if (all) count++;
        }
        return count;
    }

    /** how many packets with this strategy tag the echo sent back */
    private static int echoes(String tag) {
        int count = 0;
        for (String line : StandInServer.received("ECHO ")) {
            if (line.contains("\"tag\":\"" + tag + "\"")) count++;
        }
        return count;
    }

    private static void sleep(long ms) {
        Wait.upTo(ms, () -> false);
    }
}
