package g.optional.udp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import org.json.JSONException;
import org.json.JSONObject;

/** The diagnosis module's events to the SDK server: its start, with the network it starts on. */
public final class UdpTracker {
    private UdpTracker() {
    }

    public static void start() {
        Context context = ModuleManager.INSTANCE.getAppContext();
        ConnectivityManager connectivity = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        try {
            report("gsdk_udp_start", new JSONObject()
                    .put("network", network == null || !network.isConnected() ? "none" : network.getTypeName()) // "WIFI", "MOBILE"...
                    .put("time", System.currentTimeMillis()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** one event of the module, sent through the SDK core; dropped while the core is missing */
    static void report(String event, JSONObject params) {
        IMainInternalService main = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        if (main != null) {
            main.sendLog(event, params);
        }
    }
}
