package app.optional.im;

import java.util.Map;

import org.json.JSONObject;

/**
 * Takes the IM core's monitor events: API durations and errors, durations, objects, JSON and map
 * events, debug logs and exceptions.
 */
public interface MonitorListener {

    void monitorApiDuration(long requestTime, long back, String url, String method, String cmd, int code, JSONObject extJson);

    void monitorApiError(long duration, long sendTime, String sendUrl, String sendIp, String traceCode, int status, JSONObject extJson);

    void monitorObject(Object o);

    void monitorJson(String s, String s1, JSONObject jsonObject);

    void monitorDuration(String serviceName, JSONObject duration, JSONObject extraMetric);

    void monitorMaps(String s, String s1, Map<String, Object> map, Map<String, Object> map1);

    void monitorDebugLog(String tag, String msg, Throwable tr);

    void monitorException(Throwable tr);
}
