package g.optional.udp;

import java.util.List;

/** A probe strategy: how and when to probe, and the targets to probe. */
public class StrategyData {
    private StrategyConfig config;
    private List<UdpTarget> targets;

    public StrategyConfig config() {
        return config;
    }

    public List<UdpTarget> targets() {
        return targets;
    }

    @Override
    public String toString() {
        return "{config=" + config + ", targets=" + targets + "}";
    }
}
