package app.optional.im;

/**
 * The IM core's name for ImLogger.
 */
public class Logger extends ImLogger {

    public static void d(String msg) {
        logDebug(msg);
    }

    public static void setDebugEnabled(boolean enabled) {
        ImConfig config = AppContext.getInstance().getConfig();
        if (config != null) {
            config.debug = enabled;
        }
    }
}
