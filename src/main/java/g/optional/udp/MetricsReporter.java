package g.optional.udp;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.Choreographer;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The device figures reported beside the probes: this process's CPU usage, the signal strength and
 * this app's network packets (NetworkTraffic) as the system info, and the frame rate of the main
 * thread. Each group is reported as many times a minute as its period says (0: not at all), with
 * the figures enabled at that moment.
 */
public final class MetricsReporter {
    public static final MetricsReporter instance = new MetricsReporter();
    private static final int SAMPLE_FRAMES = 30;

    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "udp-metrics");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> systemInfoReports;
    private ScheduledFuture<?> fpsReports;
    private volatile boolean cpuUsage;
    private volatile boolean dbm;
    /** the span (ms) the network packets are counted over; 0: not reported */
    private volatile int netPacketsPeriodMs;
    private volatile boolean fps;
    private long lastCpuTicks = -1;
    private long lastCpuTime;

    private MetricsReporter() {
    }

    /** @param perMinute system info reports a minute */
    public synchronized void setSystemInfoPeriod(int perMinute) {
        systemInfoReports = schedule(systemInfoReports, perMinute, this::reportSystemInfo);
    }

    /** @param perMinute frame rate reports a minute */
    public synchronized void setFpsPeriod(int perMinute) {
        fpsReports = schedule(fpsReports, perMinute, this::reportFps);
    }

    public void enableCpuUsage() {
        cpuUsage = true;
    }

    public void disableCpuUsage() {
        cpuUsage = false;
    }

    public void enableDbm() {
        dbm = true;
    }

    public void disableDbm() {
        dbm = false;
    }

    /** @param periodMs the span the packets are counted over */
    public void enableNetPackets(int periodMs) {
        netPacketsPeriodMs = periodMs;
    }

    public void disableNetPackets() {
        netPacketsPeriodMs = 0;
    }

    public void enableFps() {
        fps = true;
    }

    public void disableFps() {
        fps = false;
    }

    private ScheduledFuture<?> schedule(ScheduledFuture<?> previous, int perMinute, Runnable report) {
        if (previous != null) {
            previous.cancel(false);
        }
        if (perMinute <= 0) {
            return null;
        }
        long periodMs = 60000 / perMinute;
        return timer.scheduleAtFixedRate(() -> {
            try {
                report.run();
            } catch (Exception e) { // a failed report must not end the schedule
                UdpLogger.log("metrics not reported: " + e);
            }
        }, periodMs, periodMs, TimeUnit.MILLISECONDS);
    }

    private void reportSystemInfo() {
        Context context = ModuleManager.INSTANCE.getAppContext();
        JSONObject info = new JSONObject();
        try {
            if (cpuUsage) {
                info.putOpt("cpu_usage", cpuUsage());
            }
            if (dbm && context != null) {
                info.putOpt("dbm", signalDbm(context));
            }
            int packetsPeriodMs = netPacketsPeriodMs;
            if (packetsPeriodMs > 0 && context != null && NetworkTraffic.supportsNetworkStats()) {
                long now = System.currentTimeMillis();
                info.put("net_packets", NetworkTraffic.getTotalBytes(context, now - packetsPeriodMs, now));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (info.length() > 0) {
            UdpTracker.report("gsdk_udp_sys_info", info);
        }
    }

    /** the frame rate over the next SAMPLE_FRAMES frames the main thread draws, by their frame times */
    private void reportFps() {
        if (!fps) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            private long first;
            private int frames;

            @Override
            public void doFrame(long frameTimeNanos) {
                if (frames++ == 0) {
                    first = frameTimeNanos;
                }
                if (frames <= SAMPLE_FRAMES) {
                    Choreographer.getInstance().postFrameCallback(this);
                } else if (frameTimeNanos > first) {
                    double rate = SAMPLE_FRAMES * 1e9 / (frameTimeNanos - first);
                    try {
                        UdpTracker.report("gsdk_udp_fps", new JSONObject().put("fps", Math.round(rate * 10) / 10.0));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }));
    }

    /** this process's share (percent) of all cores since the last sample; null at the first, or without /proc */
    private Double cpuUsage() {
        String stat;
        try {
            stat = new String(Files.readAllBytes(new File("/proc/self/stat").toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
        // after the command's closing parenthesis: state is field 0, utime 11, stime 12 (clock ticks, 100 a second)
        String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
        long ticks = Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        long now = System.nanoTime();
        Double usage = null;
        if (lastCpuTicks >= 0 && now > lastCpuTime) {
            double busyMs = (ticks - lastCpuTicks) * 10.0;
            usage = Math.round(busyMs * 1e6 / (now - lastCpuTime) / Runtime.getRuntime().availableProcessors() * 1000) / 10.0;
        }
        lastCpuTicks = ticks;
        lastCpuTime = now;
        return usage;
    }

    /** the cell signal (dBm) where the device reports one, else the Wi-Fi signal */
    private static Integer signalDbm(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            SignalStrength signal = telephony == null ? null : telephony.getSignalStrength();
            if (signal != null && !signal.getCellSignalStrengths().isEmpty()) {
                return signal.getCellSignalStrengths().get(0).getDbm();
            }
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? null : info.getRssi();
    }
}
