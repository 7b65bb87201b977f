/*
 * Logs messages under the "im-g" tag, to Android's Log when the ImConfig debug flag from
 * AppContext is set and to Timber otherwise. It can also send them as "game_debug_monitor" events
 * to two monitor services, and errors are always sent.
 */
package app.optional.im;

import android.util.Log;

import app.wrapper_commonmonitor.CommonMonitor;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

import org.json.JSONObject;

import timber.log.Timber;

public class ImLogger {

    public static void logDebugAndReport(String msg) {
        logDebugFull(msg, false, true);
    }

    public static void logDebug(String msg) {
        logDebugFull(msg, false, false);
    }

    public static void logDebug(String msg, boolean monitor) {
        logDebugFull(msg, false, monitor);
    }

    /**
     * force writes to Android's Log even when debug is off, and monitor also reports the message,
     * with no exception, through reportMonitor.
     */
    public static void logDebugFull(String msg, boolean force, boolean monitor) {
        if (force || isDebugEnabled()) {
            Log.d("im-g", msg);
        } else {
            Timber.tag("im-g").d(msg);
        }
        if (monitor) {
            reportMonitor(msg, null);
        }
    }

    public static void logDebugFull(String msg, boolean monitor) {
        logDebugFull(msg, false, monitor);
    }

    public static void reportDebug(String msg) {
        reportMonitor(msg, null);
    }

    /**
     * The same JSON, with the message under "im-g" and the exception's text under "exception",
     * goes to CommonMonitor and then to the ISdkMonitorLogService from ModuleManager; a failed put
     * is ignored, so the report is still sent.
     */
    public static void reportMonitor(String msg, Throwable ex) {
        JSONObject extraInfo = new JSONObject();
        try {
            extraInfo.put("im-g", msg);
            if (ex != null) {
                extraInfo.put("exception", ex.toString());
            }
        } catch (Exception ignored) {
        }
        CommonMonitor.monitorCommonLog("game_debug_monitor", extraInfo);
        ISdkMonitorLogService sdkMonitorLogService = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class);
        sdkMonitorLogService.monitorCommonLog("game_debug_monitor", extraInfo);
    }

    public static void logError(String msg) {
        logErrorWithException(msg, null);
    }

    public static void logException(Throwable ex) {
        // The message is the fixed text "msg", so the exception's text carries the detail.
        logErrorWithException("msg", ex);
    }

    public static void logErrorWithException(String msg, Throwable ex) {
        if (isDebugEnabled()) {
            Log.e("im-g", msg, ex);
        } else {
            Timber.tag("im-g").e(ex, msg);
        }
        reportMonitor(msg, ex);
    }

    /**
     * False while no config is set, so output then goes to Timber.
     */
    public static boolean isDebugEnabled() {
        ImConfig config = AppContext.getInstance().getConfig();
        return config != null && config.debug;
    }

    /**
     * Does nothing while no config is set.
     */
    public static void setDebugEnabled(boolean enabled) {
        ImConfig config = AppContext.getInstance().getConfig();
        if (config != null) {
            config.debug = enabled;
        }
    }

}
