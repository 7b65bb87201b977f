/*
 * sendEvent builds the body on the caller's thread and copies both URLs, then queues one task.
 * Events are therefore sent one at a time in call order, and a later URL change affects only later
 * events. Build and send failures are logged, not thrown.
 */
package com.quanetra.plugin.oceansdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Key events (start-up, the game's own ones): each is sent as one JSON object, with the platform
 * data, the user data and the time, off the UI thread, to the HTTP endpoint (POST) and to the UDP
 * endpoint ("host:port"), each when it is set.
 */
public class OAnalytics {
    private static String sHttpUrl = null;
    private static String sUdpUrl = null;
    /**
     * Because the thread is a daemon, pending sends do not keep the process alive. A slow endpoint
     * delays later events rather than running beside them.
     */
    private static final ExecutorService sSender = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "OAnalytics");
        thread.setDaemon(true);
        return thread;
    });

    public static void setHttpUrl(String url) {
        sHttpUrl = url;
    }

    public static void setUdpUrl(String url) {
        sUdpUrl = url;
    }

    public static void sendEvent(Context context, String event, OData.BaseData platform, OData.UserInfoData user) {
        final String body;
        try {
            JSONObject json = new JSONObject();
            json.put("event", event);
            json.put("time", System.currentTimeMillis());
            json.put("package", context.getPackageName());
            // platform must be non-null and serialize to a JSON object; a null user becomes {}. A
            // JSONException drops the event after logging it.
            json.put("platform", new JSONObject(platform.DataToString()));
            json.put("user", user == null ? new JSONObject() : new JSONObject(user.DataToString()));
            body = json.toString();
        } catch (JSONException e) {
            OLog.e(e.toString());
            return;
        }
        final String httpUrl = sHttpUrl;
        final String udpUrl = sUdpUrl;
        sSender.execute(() -> {
            if (httpUrl != null && !httpUrl.isEmpty()) {
                postHttp(httpUrl, body);
            }
            if (udpUrl != null && !udpUrl.isEmpty()) {
                sendUdp(udpUrl, body);
            }
        });
    }

    private static void postHttp(String url, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Connect and read each wait up to 5000 ms, so a dead endpoint can hold the sender
            // thread about five seconds per phase.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode sends the request and waits for the reply. The status is only
            // logged, and any status ends the send.
            int code = conn.getResponseCode();
            conn.disconnect();
            OLog.i("key event http " + code);
        } catch (Exception e) {
            OLog.e("key event http: " + e);
        }
    }

    private static void sendUdp(String url, String body) {
        URI uri = URI.create(url.contains("://") ? url : "udp://" + url);
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            // The whole body goes in a single datagram, sent from a new socket that closes after
            // each event.
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(uri.getHost()), uri.getPort()));
        } catch (Exception e) {
            OLog.e("key event udp: " + e);
        }
    }
}
