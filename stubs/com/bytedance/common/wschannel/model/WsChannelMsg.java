/*
 * Small working replacement for the websocket channel library's frame (outside code no registry
 * serves): one binary websocket message carrying a service, a method, headers and a payload with
 * its encoding. The IM client and the stand-in server both read and write it.
 */
package com.bytedance.common.wschannel.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class WsChannelMsg {
    private final int service;
    private final int method;
    private final Map<String, String> headers;
    private final String payloadEncoding;
    private final byte[] payload;

    public WsChannelMsg(int service, int method, Map<String, String> headers, String payloadEncoding, byte[] payload) {
        this.service = service;
        this.method = method;
        this.headers = headers == null ? new LinkedHashMap<>() : headers;
        this.payloadEncoding = payloadEncoding;
        this.payload = payload == null ? new byte[0] : payload;
    }

    public int getService() {
        return service;
    }

    public int getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getPayloadEncoding() {
        return payloadEncoding;
    }

    public byte[] getPayload() {
        return payload;
    }

    /** service, method, header count, each name and value, encoding, payload length and bytes */
    public byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(service);
            out.writeInt(method);
            out.writeInt(headers.size());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                out.writeUTF(header.getKey());
                out.writeUTF(header.getValue() == null ? "" : header.getValue());
            }
            out.writeUTF(payloadEncoding == null ? "" : payloadEncoding);
            out.writeInt(payload.length);
            out.write(payload);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static WsChannelMsg fromBytes(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        int service = in.readInt();
        int method = in.readInt();
        int count = in.readInt();
        Map<String, String> headers = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            headers.put(in.readUTF(), in.readUTF());
        }
        String encoding = in.readUTF();
        byte[] payload = new byte[in.readInt()];
        in.readFully(payload);
        return new WsChannelMsg(service, method, headers, encoding, payload);
    }
}
