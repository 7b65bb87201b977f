/*
 * Converts the network kind reported by NetworkUtils into the protocol's NetworkType integer, case
 * by case. A null context and any kind not listed both give -1, so callers must treat -1 as
 * unknown.
 */
package app.optional.im;

import android.content.Context;

import app.wrapper_utility.NetworkUtils;

import com.bytedance.im.core.proto.NetworkType;

/**
 * The device's network as the protocol's NetworkType value; -1 when it is none of them.
 */
public final class NetworkTypeMapper {
    private NetworkTypeMapper() {
    }

    public static int getNetworkType(Context context) {
        // Without a context NetworkUtils is not called at all.
        if (context == null) {
            return -1;
        }
        switch (NetworkUtils.getNetworkType(context)) {
            case NONE:
                return NetworkType.NONE.getValue();
            case WIFI:
                return NetworkType.WIFI.getValue();
            case MOBILE_2G:
                return NetworkType.MOBILE_2G.getValue();
            case MOBILE_3G:
                return NetworkType.MOBILE_3G.getValue();
            case MOBILE_4G:
                return NetworkType.MOBILE_4G.getValue();
            case MOBILE_5G:
                return NetworkType.MOBILE_5G.getValue();
            default:
                return -1;
        }
    }
}
