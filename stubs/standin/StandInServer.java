/*
 * Stand-in for the game's servers (not the real ones): one program on 127.0.0.1, port taken from
 * the settings asset's "gsdk_server_url", that answers the routes the modules call, keeps its state
 * in memory, computes each answer from the request and prints what it receives. HTTP and websocket
 * over OkHttp's MockWebServer; analytics also arrive over UDP on the same port number.
 * Started in-process by the driver and the tests (start() is idempotent), or on its own (main).
 * Each part's routes live in a class of their own that register() adds here.
 */
package standin;

import org.json.JSONObject;

import java.io.File;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class StandInServer {
    public interface Route {
        MockResponse answer(RecordedRequest request) throws Exception;
    }

    public static final String SETTINGS_ASSET = "src/main/assets/sdk_config.json";

    /** path prefix (no leading slash) -> route; the longest matching prefix answers */
    private static final Map<String, Route> ROUTES = new TreeMap<>();
    /** what the server received, as "METHOD path body" or "UDP payload" */
    private static final List<String> RECEIVED = new ArrayList<>();
    private static MockWebServer http;
    private static DatagramSocket udp;

    private StandInServer() {
    }

    public static void route(String pathPrefix, Route route) {
        synchronized (ROUTES) {
            ROUTES.put(pathPrefix, route);
        }
    }

    /** the settings asset that the SDK reads too */
    public static JSONObject settings() {
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(SETTINGS_ASSET).toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("settings asset " + SETTINGS_ASSET, e);
        }
    }

    public static int port() {
        return URI.create(settings().optString("gsdk_server_url")).getPort();
    }

    public static synchronized void start() {
        if (http != null) {
            return;
        }
        AnalyticsRoutes.register();
        GameRoutes.register();
        SdkRoutes.register();
        RatingRoutes.register();
        LocationRoutes.register();
        DiagnosisRoutes.register();
        UpgradeRoutes.register();
        WebRoutes.register();
        ImageRoutes.register();
        ImRoutes.register();
        ImConversations.register();
        ImMessages.register();
        ImUploads.register();
        ImUserRoutes.register();
        ImBroadcast.register();
        int port = port();
        http = new MockWebServer();
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        try {
            http.start(InetAddress.getByName("127.0.0.1"), port);
            udp = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
        } catch (BindException e) {
            System.out.println("[server] port " + port + " already in use: " + e.getMessage());
            return;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Thread udpThread = new Thread(StandInServer::receiveUdp, "stand-in-udp");
        udpThread.setDaemon(true);
        udpThread.start();
        System.out.println("[server] listening on 127.0.0.1:" + port);
    }

    private static MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath().substring(1);
        String body = request.getBody().clone().readUtf8();
        body = body.indexOf('\uFFFD') >= 0 ? "(" + request.getBodySize() + " bytes)" : body; // binary: its size
        record(request.getMethod() + " " + request.getRequestUrl().encodedPath()
                + (request.getRequestUrl().encodedQuery() == null ? "" : "?" + request.getRequestUrl().encodedQuery())
                + (body.isEmpty() ? "" : " " + body));
        Route route = null;
        synchronized (ROUTES) {
            for (Map.Entry<String, Route> entry : ROUTES.entrySet()) {
                if (path.startsWith(entry.getKey())) {
                    route = entry.getValue(); // TreeMap order: a longer prefix comes later
                }
            }
        }
        if (route == null) {
            return new MockResponse().setResponseCode(404).setBody("{\"code\":404,\"message\":\"no route\"}");
        }
        try {
            return route.answer(request);
        } catch (Exception e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500).setBody("{\"code\":500,\"message\":\"" + e + "\"}");
        }
    }

    private static void receiveUdp() {
        byte[] buffer = new byte[65536];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                udp.receive(packet);
            } catch (Exception e) {
                return;
            }
            record("UDP " + new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
        }
    }

    public static void record(String line) {
        synchronized (RECEIVED) {
            RECEIVED.add(line);
        }
        System.out.println("[server] " + line);
    }

    /** what the server received that starts with the given text ("POST /path", "UDP", ...) */
    public static List<String> received(String prefix) {
        List<String> found = new ArrayList<>();
        synchronized (RECEIVED) {
            for (String line : RECEIVED) {
                if (line.startsWith(prefix)) {
                    found.add(line);
                }
            }
        }
        return found;
    }

    /** a JSON answer with status 200 */
    public static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(String.valueOf(body));
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }
}
