package g.optional.rating;

/** One rule of the rating settings: the store app (market) that a channel's players rate in. */
public class MarketRule {
    public String channel;
    public String marketPackage;

    @Override
    public String toString() {
        return "MarketRule{channel=" + channel + ", marketPackage=" + marketPackage + "}";
    }
}
