/*
 * Creates the gsdk_udp module logger lazily on the first log call and writes each message at info
 * level with the tag udp. While the monitor service is missing, messages are dropped and creation
 * is retried on the next call.
 */
package g.optional.udp;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

/** The diagnosis module's log, kept by the SDK monitor's module logger. */
public final class UdpLogger {
    private static volatile IModuleLogger logger;

    private UdpLogger() {
    }

    public static void log(String message) {
        // Reads the volatile field once, so the null check and the later use see the same logger.
        IModuleLogger current = logger;
        if (current == null) {
            ISdkMonitorLogService monitor = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class);
            if (monitor == null) {
                return;
            }
            current = logger = monitor.newModuleLogger("gsdk_udp");
        }
        current.i("udp", message);
    }
}
