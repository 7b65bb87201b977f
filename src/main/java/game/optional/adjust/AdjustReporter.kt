/*
 * Reads the current Adjust attribution and sends its tracker, network, campaign, ad group,
 * creative, click label and adid fields as an adjust_info log through the main internal service,
 * if that service is available.
 */
package game.optional.adjust

import com.adjust.sdk.Adjust
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import org.json.JSONObject
import timber.log.Timber

object AdjustReporter {

    fun reportAttribution() {
        // Any exception thrown while reading the attribution or building the JSON is caught and
        // logged only at debug level, so this call never fails its caller.
        try {
            Timber.tag("gsdk_adjust")
                .d("trackerToken:${Adjust.getAttribution().trackerToken}" + "trackerName:${Adjust.getAttribution().trackerName}" + "network:${Adjust.getAttribution().network}")
            // Each field calls getAttribution again instead of reusing one instance, so the values
            // are read separately.
            val attribution = JSONObject()
            attribution.put("trackerToken", Adjust.getAttribution().trackerToken)
            attribution.put("trackerName", Adjust.getAttribution().trackerName)
            attribution.put("network", Adjust.getAttribution().network)
            attribution.put("campaign", Adjust.getAttribution().campaign)
            attribution.put("adgroup", Adjust.getAttribution().adgroup)
            attribution.put("creative", Adjust.getAttribution().creative)
            attribution.put("clickLabel", Adjust.getAttribution().clickLabel)
            attribution.put("adid", Adjust.getAttribution().adid)
            ModuleManager.getService(IMainInternalService::class.java)
                ?.sendLog("adjust_info", attribution)
        } catch (e: Exception) {
            Timber.tag("gsdk_adjust").d(e)
        }
    }
}
