/*
 * Turns each of the four metric kinds into one monitor event. The type, plus a status of success
 * or failed for rates, goes in the category object. A cost goes in the metric object, and params
 * become the extra object. All four feed monitor, which first logs the event when the stored SDK
 * config is in debug mode. It then passes the event to the main internal service if one is
 * registered; otherwise the metric is dropped without notice.
 */
package com.bytedance.ttgame.module.gpm

import android.content.Context
import android.util.Log
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.gpm.api.IGPMService
import org.json.JSONObject

/**
 * Sends each metric to the SDK's monitor events: service name the event, category its type (and
 * status for rates), metric the cost for costs, extra the params. In debug they are logged too.
 */
class GPMService : IGPMService {

    private var sdkConfig: SdkConfig? = null

    fun init(sdkConfig: SdkConfig?, context: Context?) {
        this.sdkConfig = sdkConfig
    }

    override fun monitorCost(event: String, type: String, cost: Long, params: Map<String, Any?>?) {
        monitor(event, JSONObject().put("type", type), JSONObject().put("cost", cost), params)
    }

    override fun monitorRateSuccess(event: String, type: String, params: Map<String, Any?>?) {
        monitor(event, JSONObject().put("type", type).put("status", "success"), null, params)
    }

    override fun monitorRateFailed(event: String, type: String, params: Map<String, Any?>?) {
        monitor(event, JSONObject().put("type", type).put("status", "failed"), null, params)
    }

    override fun monitorReport(event: String, type: String, params: Map<String, Any?>?) {
        monitor(event, JSONObject().put("type", type), null, params)
    }

    private fun monitor(event: String, category: JSONObject, metric: JSONObject?, params: Map<String, Any?>?) {
        if (sdkConfig?.mIsDebug == true) {
            Log.d("GPMService", "$event $category $metric $params")
        }
        // Null params become an empty extra object rather than null.
        ModuleManager.getService(IMainInternalService::class.java)
            ?.monitorEvent(event, category, metric, JSONObject(params ?: emptyMap<String, Any?>()))
    }
}
