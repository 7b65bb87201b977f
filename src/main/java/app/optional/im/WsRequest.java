package app.optional.im;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One IM request frame for the websocket channel: its sequence id, payload type (0: protobuf),
 * the channel's service and method, log and trace ids, the encoded request, its command and the
 * headers that travel with it.
 */
public class WsRequest {
    public final long seqId;
    public final int payloadType;
    public final int service;
    public final int method;
    public final String logId;
    public final String traceId;
    public final byte[] payload;
    public final int cmd;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public WsRequest(long seqId, int payloadType, int service, int method, String logId, String traceId, byte[] payload, int cmd) {
        this.seqId = seqId;
        this.payloadType = payloadType;
        this.service = service;
        this.method = method;
        this.logId = logId;
        this.traceId = traceId;
        this.payload = payload;
        this.cmd = cmd;
    }

    public void putHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
