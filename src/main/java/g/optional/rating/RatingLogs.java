package g.optional.rating;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

/** The rating module's log, through the SDK monitor's module logger. */
public final class RatingLogs {
    private static IModuleLogger logger;

    private RatingLogs() {
    }

    private static synchronized IModuleLogger logger() {
        if (logger == null) {
            logger = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).newModuleLogger("rating");
        }
        return logger;
    }

    public static void logSettings(String settings) {
        logger().i("settings", settings);
    }

    public static void logMessage(String message) {
        logger().i("message", message);
    }

    /** an event of the default dialog or of the game's custom one */
    public static void logEvent(boolean defaultDialog, String event) {
        logger().i(defaultDialog ? "default_dialog" : "custom_dialog", event);
    }
}
