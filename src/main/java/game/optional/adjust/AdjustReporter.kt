package game.optional.adjust

import com.adjust.sdk.Adjust
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import org.json.JSONObject
import timber.log.Timber

/**
 * Reads the Adjust attribution and forwards it as an "adjust_info" log. Any Exception thrown while
 * reading or sending is caught and only logged, so none reaches the caller.
 */
object AdjustReporter {

    fun reportAttribution() {
        try {
            Timber.tag("gsdk_adjust")
                .d("trackerToken:${Adjust.getAttribution().trackerToken}" + "trackerName:${Adjust.getAttribution().trackerName}" + "network:${Adjust.getAttribution().network}")
            val sdkConfig = JSONObject()
            sdkConfig.put("trackerToken", Adjust.getAttribution().trackerToken)
            sdkConfig.put("trackerName", Adjust.getAttribution().trackerName)
            sdkConfig.put("network", Adjust.getAttribution().network)
            sdkConfig.put("campaign", Adjust.getAttribution().campaign)
            sdkConfig.put("adgroup", Adjust.getAttribution().adgroup)
            sdkConfig.put("creative", Adjust.getAttribution().creative)
            sdkConfig.put("clickLabel", Adjust.getAttribution().clickLabel)
            sdkConfig.put("adid", Adjust.getAttribution().adid)
            // If the main service is not registered, the attribution is dropped without any error.
            ModuleManager.getService(IMainInternalService::class.java)
                ?.sendLog("adjust_info", sdkConfig)
        } catch (e: Exception) {
            Timber.tag("gsdk_adjust").d(e)
        }
    }
}
