/*
 * Part of the stand-in server (see StandInServer): the network diagnosis. "diagnosis/config"
 * answers the probe strategy for the automatic probe (query kind=common) or for a game's address
 * (kind=game, address=...): the periods of `strategy` below, the tag "common" or "game:<address>",
 * a time window from now for windowMs, and one target, the UDP echo on 127.0.0.1 at the settings
 * asset's "diagnosis_echo_port" (standing in for every address here). The echo sends each packet
 * back as it came and records it ("ECHO <payload>"); the probes' reports reach the event route.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class DiagnosisRoutes {
    /** the strategy the server hands out; a test may change it, register() puts it back */
    public static JSONObject strategy;
    private static DatagramSocket echo;

    private DiagnosisRoutes() {
    }

    public static void register() {
        strategy = new JSONObject(Map.of("pollIntervalMs", 10000, "sendIntervalMs", 100, "sendCount", 10,
                "endIntervalMs", 1000, "systemInfoPeriodMs", 5000, "fpsPeriodMs", 5000, "windowMs", 60000));
        StandInServer.route("diagnosis/config", request -> {
            String kind = request.getRequestUrl().queryParameter("kind");
            String address = request.getRequestUrl().queryParameter("address");
            if (!"common".equals(kind) && !("game".equals(kind) && address != null && !address.isEmpty())) {
                return StandInServer.json(new JSONObject().put("code", 400).put("message", "kind common, or game with an address"));
            }
            JSONObject config = new JSONObject(strategy.toString());
            long now = System.currentTimeMillis();
            config.put("tag", kind.equals("common") ? "common" : "game:" + address)
                    .put("startTime", now).put("endTime", now + ((Number) config.remove("windowMs")).longValue());
            JSONArray targets = new JSONArray().put(new JSONObject().put("address", "127.0.0.1").put("port", echoPort()));
            return StandInServer.json(new JSONObject().put("code", 0).put("message", "success")
                    .put("data", new JSONObject().put("config", config).put("targets", targets)));
        });
        startEcho();
    }

    static int echoPort() {
        return StandInServer.settings().optInt("diagnosis_echo_port");
    }

    private static synchronized void startEcho() {
        if (echo != null) {
            return;
        }
        try {
            echo = new DatagramSocket(echoPort(), InetAddress.getByName("127.0.0.1"));
        } catch (BindException e) {
            System.out.println("[server] port " + echoPort() + " already in use: " + e.getMessage());
            return;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[65536];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    echo.receive(packet);
                    StandInServer.record("ECHO " + new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                    echo.send(packet); // back to where it came from
                } catch (Exception e) {
                    return;
                }
            }
        }, "stand-in-echo");
        thread.setDaemon(true);
        thread.start();
    }
}
