/*
 * Sends IM monitoring events to the GPM service, which each call fetches from ModuleManager and
 * tags with the "m_img" module name. The cost, rate and report senders catch any Throwable and log
 * it through ImLogger, so a monitoring failure never reaches the caller. buildNetworkParams builds
 * a netStatus map that callers can pass as params. monitorRequestError turns an error response
 * into params and records a failed rate plus a cost event through monitorCostAndRate.
 */
package app.optional.im;

import android.content.Context;

import app.wrapper_utility.NetworkUtils;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.gpm.api.IGPMService;

import java.util.HashMap;
import java.util.Map;

public class ImMonitor {

    public static void monitorCost(String event, long cost, Map<String, Object> params) {
        try {
            IGPMService gpmService = ModuleManager.INSTANCE.getService(IGPMService.class);
            gpmService.monitorCost(event, "m_img", cost, params);
        } catch (Throwable ex) {
            ImLogger.logException(ex);
        }
    }

    public static void monitorRate(String event, boolean success, Map<String, Object> params) {
        try {
            IGPMService gpmService = ModuleManager.INSTANCE.getService(IGPMService.class);
            if (success) {
                gpmService.monitorRateSuccess(event, "m_img", params);
            } else {
                gpmService.monitorRateFailed(event, "m_img", params);
            }
        } catch (Throwable ex) {
            ImLogger.logException(ex);
        }
    }

    public static void monitorReport(String event, Map<String, Object> params) {
        try {
            IGPMService gpmService = ModuleManager.INSTANCE.getService(IGPMService.class);
            gpmService.monitorReport(event, "m_img", params);
        } catch (Throwable ex) {
            ImLogger.logException(ex);
        }
    }

    /**
     * Returns an empty map when there is no app context or when reading the network type throws,
     * so callers always get a non-null map.
     */
    public static Map<String, Object> buildNetworkParams() {
        Map<String, Object> params = new HashMap<>();
        Context context = AppContext.getInstance().getContext();
        if (context != null) {
            try {
                NetworkUtils.NetworkType netState = NetworkUtils.getNetworkType(context);
                // Stays -1 for any network type not matched below; otherwise NONE gives 0, WIFI 1
                // and the mobile generations 2 to 5.
                int netStatus = -1;
                if (netState == NetworkUtils.NetworkType.NONE) {
                    netStatus = 0;
                } else if (netState == NetworkUtils.NetworkType.WIFI) {
                    netStatus = 1;
                } else if (netState == NetworkUtils.NetworkType.MOBILE_2G) {
                    netStatus = 2;
                } else if (netState == NetworkUtils.NetworkType.MOBILE_3G) {
                    netStatus = 3;
                } else if (netState == NetworkUtils.NetworkType.MOBILE_4G) {
                    netStatus = 4;
                } else if (netState == NetworkUtils.NetworkType.MOBILE_5G) {
                    netStatus = 5;
                }
                params.put("netStatus", netStatus);
            } catch (Throwable ex) {
                ImLogger.logException(ex);
            }
        }
        return params;
    }

    public static void monitorCostAndRate(String event, boolean success, long cost,
                                          Map<String, Object> params) {
        // The same event feeds both calls: event "send" records rate "send" and cost "sendCost",
        // sharing one params map.
        monitorRate(event, success, params);
        monitorCost(event + "Cost", cost, params);
    }

    public static void monitorRequestError(String event, ImErrorResponse error, long cost) {
        // A null error leaves params null, and that null goes to both the rate and the cost event.
        Map<String, Object> params = null;
        if (error != null) {
            params = new HashMap<>();
            params.put("statusCode", error.getStatusCode());
            params.put("status", error.getStatus());
            params.put("checkCode", error.getCheckCode());
        }
        monitorCostAndRate(event, false, cost, params);
    }
}
