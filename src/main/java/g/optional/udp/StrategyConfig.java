package g.optional.udp;

/**
 * How and when to probe: a round of sessions every pollIntervalMs, each sending sendCount packets
 * sendIntervalMs apart and closing endIntervalMs after the last; the device figures every
 * systemInfoPeriodMs and fpsPeriodMs (0: none); the tag the packets carry; the time window
 * (epoch milliseconds) the strategy holds in.
 */
public class StrategyConfig {
    private long pollIntervalMs;
    private long sendIntervalMs;
    private int sendCount;
    private long endIntervalMs;
    private int systemInfoPeriodMs;
    private int fpsPeriodMs;
    private String tag;
    private long startTime;
    private long endTime;

    public long pollIntervalMs() {
        return pollIntervalMs;
    }

    public long sendIntervalMs() {
        return sendIntervalMs;
    }

    public int sendCount() {
        return sendCount;
    }

    public long endIntervalMs() {
        return endIntervalMs;
    }

    public int systemInfoPeriodMs() {
        return systemInfoPeriodMs;
    }

    public int fpsPeriodMs() {
        return fpsPeriodMs;
    }

    public String tag() {
        return tag;
    }

    public long startTime() {
        return startTime;
    }

    public long endTime() {
        return endTime;
    }

    @Override
    public String toString() {
        return "{poll=" + pollIntervalMs + "ms, send=" + sendCount + "x" + sendIntervalMs + "ms, end=" + endIntervalMs
                + "ms, sysInfo=" + systemInfoPeriodMs + "ms, fps=" + fpsPeriodMs + "ms, tag=" + tag
                + ", window=" + startTime + ".." + endTime + "}";
    }
}
