/*
 * Routes SDK monitor output two ways: module loggers write to the Android log under the module's
 * name, and monitor events and common logs are posted through MainInternalService.send with their
 * own type names.
 */
package g.main;

import android.util.Log;

import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

import org.json.JSONObject;

/** The SDK monitor: module logs to the device log, monitor events to the SDK server. */
public class SdkMonitorLogService implements ISdkMonitorLogService {
    @Override
    public IModuleLogger newModuleLogger(String module) {
        return new IModuleLogger() {
            @Override
            public void i(String tag, String message) {
                // The module is the log tag and the logger's tag prefixes the message, e.g. module
                // "rating", tag "settings" and message "x" log "settings: x" under "rating".
                Log.i(module, tag + ": " + message);
            }

            @Override
            public void w(String tag, String message) {
                Log.w(module, tag + ": " + message);
            }

            @Override
            public void d(String tag, String message) {
                Log.d(module, tag + ": " + message);
            }

            @Override
            public void e(String tag, String message) {
                Log.e(module, tag + ": " + message);
            }
        };
    }

    @Override
    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        // Typed "sdk_monitor", unlike the "monitor" type of MainInternalService.monitorEvent, with
        // the same category, metric and extra body.
        MainInternalService.send("sdk_monitor", serviceName, MainInternalService.monitorParams(category, metric, extra));
    }

    @Override
    public void monitorCommonLog(String logType, JSONObject log) {
        // The log type becomes the event name, and the log object is sent unchanged as params.
        MainInternalService.send("common_log", logType, log);
    }
}
