package com.bytedance.ttgame.main.internal.net;

/**
 * Where the network stack learns the player's country and city, which it adds to the common
 * parameters.
 */
public final class TTNetUtil {
    public interface LocationContext {
        String getCountry();

        String getCity();
    }

    private static volatile LocationContext locationContext;

    private TTNetUtil() {
    }

    public static void setLocationContext(LocationContext context) {
        locationContext = context;
    }

    /** null until a location context is set */
    public static LocationContext getLocationContext() {
        return locationContext;
    }
}
