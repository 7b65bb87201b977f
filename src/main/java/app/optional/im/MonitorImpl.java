/*
 * Receives monitoring callbacks from the IM layer and reports API errors, durations, exceptions
 * and some debug logs as text lines through ImLogger.reportDebug. The remaining callbacks do
 * nothing.
 */
package app.optional.im;

import com.bytedance.ttgame.module.im.api.bridge.IMMapUtil;

import java.util.Map;

import org.json.JSONObject;

public class MonitorImpl implements MonitorListener {
    @Override
    public void monitorApiDuration(long requestTime, long back, String url, String method, String cmd, int code, JSONObject extJson) {

    }

    @Override
    public void monitorApiError(long duration, long sendTime, String sendUrl, String sendIp, String traceCode, int status, JSONObject extJson) {
        // JSON extras are turned into strings with IMMapUtil.toJson so the whole report fits in
        // one line.
        ImLogger.reportDebug("GIMMonitor monitorApiError, duration:" + duration + ", sendTime:" + sendTime
                + ", sendUrl:" + sendUrl + ", sendIp:" + sendIp + ", traceCode:" + traceCode
                + ", status:" + status + ", extJson:" + IMMapUtil.toJson(extJson));
    }

    @Override
    public void monitorObject(Object o) {

    }

    @Override
    public void monitorJson(String s, String s1, JSONObject jsonObject) {

    }

    @Override
    public void monitorDuration(String serviceName, JSONObject duration, JSONObject extraMetric) {
        ImLogger.reportDebug("GIMMonitor monitorDuration, serviceName:" + serviceName
                + ", duration:" + IMMapUtil.toJson(duration) + ", logExtra:" + IMMapUtil.toJson(extraMetric));
    }

    @Override
    public void monitorMaps(String s, String s1, Map<String, Object> map, Map<String, Object> map1) {

    }

    @Override
    public void monitorDebugLog(String tag, String msg, Throwable tr) {
        // A debug message is not reported when debug logging is enabled, when its tag is
        // "monitor", or when it contains postRequestTimestamp or starts with
        // BroadcastNewMsgNotifyHandler or BroadcastManager. For example, tag "net" with msg
        // "BroadcastManager start" is skipped.
        if (ImLogger.isDebugEnabled() || "monitor".equals(tag) ||
                (msg != null &&
                        (msg.contains("postRequestTimestamp") || msg.startsWith("BroadcastNewMsgNotifyHandler") || msg.startsWith("BroadcastManager")))) {
            return;
        }
        ImLogger.reportDebug("GIMMonitor monitorDebugLog, tag:" + tag + ", msg:" + msg + ", tr:" + tr);
    }

    @Override
    public void monitorException(Throwable tr) {
        // The throwable is appended with its toString form, not a stack trace.
        ImLogger.reportDebug("GIMMonitor monitorException, throwable:" + tr);
    }
}
