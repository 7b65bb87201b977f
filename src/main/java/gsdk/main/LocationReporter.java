/*
 * Sends the four location fields to the SDK core as one gsdk_location event.
 */
package gsdk.main;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports the player's location as one of the SDK's events. */
public final class LocationReporter {
    private LocationReporter() {
    }

    public static void report(String country, String province, String city, String countryCode) {
        JSONObject params;
        try {
            // JSONObject.put drops a null argument, so that key is missing from the event rather
            // than present as null.
            params = new JSONObject().put("country", country).put("province", province).put("city", city)
                    .put("country_code", countryCode);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("gsdk_location", params);
    }
}
