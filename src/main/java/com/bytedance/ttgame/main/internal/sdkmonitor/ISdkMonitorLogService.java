/*
 * The SDK monitor's service: a tagged logger per module name, monitor events with category, metric
 * and extra JSON, and free-form logs under a log type.
 */
package com.bytedance.ttgame.main.internal.sdkmonitor;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import org.json.JSONObject;

/** The SDK monitor: module logs and monitor events. */
public interface ISdkMonitorLogService extends IModuleApi {
    IModuleLogger newModuleLogger(String module);

    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra);

    void monitorCommonLog(String logType, JSONObject log);
}
