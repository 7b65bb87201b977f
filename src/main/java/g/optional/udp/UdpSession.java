package g.optional.udp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One probe of a target over a UDP socket of its own: numbered packets go to the target's echo
 * (off the caller's thread) and come back, each round trip measured; closing the session reports
 * the packets sent, received and lost and the round-trip times.
 */
public class UdpSession {
    private static final AtomicInteger SESSIONS = new AtomicInteger();

    private final UdpTarget target;
    private final String tag;
    private final String address;
    private final long launchTime;
    private final String name;
    private final DatagramSocket socket;
    private final ExecutorService sender;
    /** packet index -> send time (ns) */
    private final Map<Integer, Long> sent = new ConcurrentHashMap<>();
    /** packet index -> round trip (ns), first echo only */
    private final Map<Integer, Long> echoed = new ConcurrentHashMap<>();
    private boolean closed;

    /**
     * @param tag        the game's label of a manual probe ("" for the automatic one)
     * @param address    the game's address a manual probe is for
     * @param launchTime when the manual probe began (epoch ms)
     */
    public UdpSession(StrategyConfig config, UdpTarget target, String tag, String address, long launchTime) {
        this.target = target;
        this.tag = tag;
        this.address = address;
        this.launchTime = launchTime;
        this.name = (tag.isEmpty() ? "common" : tag) + "#" + SESSIONS.incrementAndGet() + "->" + target;
        try {
            socket = new DatagramSocket();
            // a session not closed (its probe cancelled) ends its receiving once all its packets
            // could have come back
            socket.setSoTimeout((int) (config.sendIntervalMs() * config.sendCount() + config.endIntervalMs() + 1000));
        } catch (SocketException e) {
            throw new IllegalStateException(e);
        }
        sender = Executors.newSingleThreadExecutor(r -> new Thread(r, "udp-send " + name));
    }

    public String sessionName() {
        return name;
    }

    public void startReceive() {
        Thread receiver = new Thread(() -> {
            byte[] buffer = new byte[2048];
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                    long now = System.nanoTime();
                    JSONObject echo = new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                    Long at = name.equals(echo.optString("session")) ? sent.get(echo.optInt("index", -1)) : null;
                    if (at != null) {
                        echoed.putIfAbsent(echo.getInt("index"), now - at);
                    }
                } catch (JSONException e) {
                    UdpLogger.log(name + ": not an echo of this session");
                } catch (IOException e) {
                    socket.close(); // closed, or nothing more came back
                }
            }
        }, "udp-receive " + name);
        receiver.setDaemon(true);
        receiver.start();
    }

    /** sends packet number index, carrying the session's name and the strategy's tag, to the echo */
    public void sendPacket(String host, int port, String strategyTag, int index) {
        sender.execute(() -> {
            try {
                byte[] payload = new JSONObject().put("session", name).put("tag", strategyTag).put("index", index)
                        .toString().getBytes(StandardCharsets.UTF_8);
                sent.put(index, System.nanoTime());
                socket.send(new DatagramPacket(payload, payload.length, InetAddress.getByName(host), port));
            } catch (JSONException | IOException e) {
                sent.remove(index);
                UdpLogger.log(name + ": packet " + index + " not sent: " + e);
            }
        });
    }

    /** stops sending and receiving and reports the session */
    public synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;
        sender.shutdownNow();
        socket.close();
        long min = Long.MAX_VALUE, max = 0, sum = 0;
        for (long rtt : echoed.values()) {
            min = Math.min(min, rtt);
            max = Math.max(max, rtt);
            sum += rtt;
        }
        int received = echoed.size();
        try {
            JSONObject report = new JSONObject().put("session", name).put("tag", tag).put("address", address)
                    .put("launch_time", launchTime).put("target", target.toString())
                    .put("sent", sent.size()).put("received", received)
                    .put("loss_rate", sent.isEmpty() ? 0 : (sent.size() - received) / (double) sent.size());
            if (received > 0) {
                report.put("rtt_min_ms", min / 1e6).put("rtt_avg_ms", sum / 1e6 / received).put("rtt_max_ms", max / 1e6);
            }
            UdpLogger.log(name + ": " + report);
            UdpTracker.report("gsdk_udp_diagnosis", report);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
