/*
 * Fetches the app's settings from the SDK server and passes the answer's "data" object to the
 * caller's callback, or null on any failure. initAPPSettings only checks that some context exists.
 */
package g.main;

import android.content.Context;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's settings, fetched from the SDK server on each request. */
public class GsdkSettingsService implements IGsdkSettingsService {
    @Override
    public IGsdkSettingsService initAPPSettings(Context context) {
        // Returns this service when either the passed context or ModuleManager's app context is
        // set, else null.
        return context != null || ModuleManager.INSTANCE.getAppContext() != null ? this : null;
    }

    @Override
    public void requestAPPSettings(SettingsUpdateCallback callback) {
        // Each request builds a fresh Retrofit for the server URL; true asks for the common query
        // parameters to be added.
        ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(SdkApi.class)
                .getSettings(true)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, SsResponse<JsonObject> response) {
                        // an answer without data (a refusal, or not 2xx) gives null
                        JsonObject body = response.body();
                        JSONObject settings = null;
                        if (body != null && body.has("data")) {
                            try {
                                // The Gson element is reparsed by org.json; data that is not an
                                // object, e.g. null or an array, throws JSONException and yields
                                // null.
                                settings = new JSONObject(body.get("data").toString());
                            } catch (JSONException e) {
                                settings = null;
                            }
                        }
                        callback.onSettingsUpdate(settings);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A transport failure also reaches the callback, so each request ends in
                        // exactly one callback call with settings or null.
                        callback.onSettingsUpdate(null);
                    }
                });
    }
}
