/*
 * Builds JSON payloads for the upgrade flow's report events and sends each through
 * IMainInternalService.sendLog. The methods fill a JSONObject and log any JSONException through
 * UpgradeLogger instead of throwing. Whatever was filled is then sent. When the service is not
 * registered, the event is dropped silently.
 */
package app.optional.upgrade

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import java.util.Arrays
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 上报统计链路
 *
 */
internal object UpgradeReporter {

    /**
     * 上报检查升级开始
     * @param version
     */
    fun reportCheckStart(version: String?) {
        val data = JSONObject()
        try {
            // In org.json, putting null removes the key, so a null version sends the event without
            // package_version.
            data.put("package_version", version)
        } catch (e: JSONException) {
            UpgradeLogger.logJsonError(e.toString())
        }
        ModuleManager.getService(IMainInternalService::class.java)?.let {
            it.sendLog(
                "update_check_start",
                data
            )
        }
    }

    /**
     * 上报检查升级有结果
     * @param upgradeInfo
     */
    fun reportCheckFinish(upgradeInfo: UpgradeLogInfo) {
        // If a put throws partway, the keys added so far remain and the incomplete payload is
        // still sent.
        val data = JSONObject()
        try {
            data.put("package_version", upgradeInfo.versionName)
            // The target is taken from maxVersion, which equals the offered version only for
            // upgrade type 0.
            data.put("target_package_version", upgradeInfo.maxVersion)
            data.put("url", upgradeInfo.url)
            data.put("is_success", upgradeInfo.isSuccess)
            data.put("error_msg", upgradeInfo.errorMsg)
            data.put("error_times", upgradeInfo.errorCount)
            data.put("error_code", upgradeInfo.errorCode)
            data.put("update_check_result", upgradeInfo.updateCheckResult)
            data.put("duration", upgradeInfo.duration)
            data.put("upgrade_type", upgradeInfo.upgradeType)
            // The section is sent as a two-element array of minimum and maximum, for example ["0",
            // "2.0"].
            data.put(
                "upgrade_section",
                JSONArray(Arrays.asList(upgradeInfo.minVersion, upgradeInfo.maxVersion))
            )
        } catch (e: JSONException) {
            UpgradeLogger.logJsonError(e.toString())
        }
        ModuleManager.getService(IMainInternalService::class.java)?.let {
            it.sendLog(
                "update_check_finish",
                data
            )
        }
    }

    /**
     * 上报更新弹框用户选择结果
     * @param isContinue
     */
    fun reportQuit(isContinue: Boolean) {
        val data = JSONObject()
        try {
            // Sent as the strings "2" for continue and "1" for quit, not as a boolean.
            data.put("is_continue", if (isContinue) "2" else "1")
        } catch (e: JSONException) {
            UpgradeLogger.logJsonError(e.toString())
        }
        ModuleManager.getService(IMainInternalService::class.java)?.let {
            it.sendLog("update_quit", data)
        }
    }

    /**
     * 上报跳转 Google Play 的请求
     */
    fun reportJumpToGoogle() {
        // This event carries no fields, so there is no JSON step that could fail.
        val data = JSONObject()
        ModuleManager.getService(IMainInternalService::class.java)?.let {
            it.sendLog("update_jump_to_google_request", data)
        }
    }
}
