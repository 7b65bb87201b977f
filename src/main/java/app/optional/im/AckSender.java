/*
 * Sends a client ack for a finished request's response, then reports that request to the monitor
 * listener set through setMonitor. A caller builds one with create, adds values with put and calls
 * send; the added values become the JSON ext of the report. A success reports the request's send
 * and end times with its cmd, and a failure reports its elapsed time, log id and code.
 */
package app.optional.im;

import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.Response;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Acknowledges a response or push to the server (through ClientAckHandler) and reports the
 * request's outcome, with any extra values put here, to the monitor.
 */
public final class AckSender {
    /**
     * Shared by every instance; volatile so a listener set on one thread is seen by send on
     * another.
     */
    private static volatile MonitorListener monitor;

    private final IMResult result;
    private final boolean success;
    private final Map<String, Object> extras = new LinkedHashMap<>();

    private AckSender(IMResult result, boolean success) {
        this.result = result;
        this.success = success;
    }

    public static void setMonitor(MonitorListener listener) {
        monitor = listener;
    }

    public static AckSender create(IMResult result, boolean success) {
        return new AckSender(result, success);
    }

    public AckSender put(String key, Object value) {
        extras.put(key, value);
        return this;
    }

    public void send() {
        Response response = result.getResponse();
        if (response != null && response.inbox_type != null) {
            new ClientAckHandler().sendAck(response);
        }
        // Read once into a local, so a concurrent setMonitor(null) cannot change it between the
        // null check and the calls below.
        MonitorListener listener = monitor;
        ImConfig config = AppContext.getInstance().getConfig();
        // The ack above goes out even when monitoring is off, and a null config does not stop the
        // report.
        if (listener == null || (config != null && !config.enableMonitor)) {
            return;
        }
        Request request = result.getRequest();
        // The response's cmd wins over the request's; with neither, 0 is reported.
        int cmd = response != null && response.cmd != null ? response.cmd
                : request != null && request.cmd != null ? request.cmd : 0;
        long now = System.currentTimeMillis();
        // A send time of 0 or less falls back to now, so a failure then reports an elapsed time of
        // 0.
        long sendTime = result.getSendTime() > 0 ? result.getSendTime() : now;
        String url = config == null ? null : config.host;
        JSONObject ext = new JSONObject(extras);
        if (success) {
            listener.monitorApiDuration(sendTime, now, url, "POST", String.valueOf(cmd), result.getCode(), ext);
        } else {
            listener.monitorApiError(now - sendTime, sendTime, url, null, result.getLogId(), result.getCode(), ext);
        }
    }
}
