/*
 * Sends one status event under the same name to two monitor services. The payload is {"status":
 * status} plus {"extra": {...}}, where extra gets error_code and error_msg only when status is 1.
 * A null value leaves that key out, since JSONObject.put with null removes it.
 */
package app.optional.mediaupload

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject

object SdkMonitor {
    fun reportStatus(serviceName: String, status: Int, errorCode: Int? = null, errorMsg: String? = null) {
        val statusJson = JSONObject().put("status", status)
        val extra = JSONObject()
        if (status == 1) {
            extra.put("error_code", errorCode)
            extra.put("error_msg", errorMsg)
        }
        val extraJson = JSONObject().put("extra", extra)

        // Each service is skipped when ModuleManager returns none, so either one may receive the
        // event alone.
        ModuleManager.getService(IMainInternalService::class.java)
            ?.monitorEvent(serviceName, statusJson, null, extraJson)

        ModuleManager.getService(ISdkMonitorLogService::class.java)
            ?.monitorEvent(serviceName, statusJson, null, extraJson)
    }
}
