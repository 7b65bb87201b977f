/*
 * Implements the SDK's core service. Settings, app context and the debug flag come straight from
 * ModuleManager; the device and install ids are random numbers stored on first use; the language
 * is the game's choice or else the device's. Every log, statistics and monitor event goes through
 * send, which wraps it in one JSON body and posts it asynchronously through the shared network
 * service. SdkMonitorLogService calls send and monitorParams directly.
 */
package g.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's core service: settings and context from ModuleManager, this install's ids (made once
 * and kept), the language, and the events, each sent at once to the SDK server's event route.
 */
public class MainInternalService implements IMainInternalService {
    private static final String TAG = "gsdk_main";
    private static final String PREFS = "gsdk_core";

    /** the language the game chose; null: the device's */
    public volatile String language;

    @Override
    public SdkConfig getSdkConfig() {
        return ModuleManager.INSTANCE.getSdkConfig();
    }

    @Override
    public Context getAppContext() {
        return ModuleManager.INSTANCE.getAppContext();
    }

    @Override
    public boolean isDebug() {
        return ModuleManager.INSTANCE.isDebug();
    }

    @Override
    public void sendLog(String event, JSONObject params) {
        send("log", event, params);
    }

    @Override
    public void sendItfStatistics(String event, Map<String, Object> params) {
        // The map's entries become the fields of the params object.
        send("statistics", event, new JSONObject(params));
    }

    @Override
    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        send("monitor", serviceName, monitorParams(category, metric, extra));
    }

    @Override
    public void changeContextLocale(Activity activity) {
        Resources resources = activity.getResources();
        // A copy of the current configuration is changed and then installed on the activity's
        // resources, so the live configuration is not altered before updateConfiguration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        // A bare language such as "en" gives a Locale with no region.
        configuration.setLocale(Locale.forLanguageTag(getCurrentLanguage()));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Override
    public String getDeviceId() {
        return id("device_id");
    }

    @Override
    public String getInstallId() {
        return id("install_id");
    }

    @Override
    public String getCurrentLanguage() {
        // The volatile field is read once so the null check and the return see the same value.
        String chosen = language;
        return chosen != null ? chosen : Locale.getDefault().getLanguage();
    }

    /** a 16-digit number made at first use and kept in this install's preferences */
    private synchronized String id(String key) {
        // The app context must already be set; a null context throws NullPointerException here.
        // The method is synchronized so concurrent first calls don't store two different ids.
        SharedPreferences prefs = getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            // floorMod keeps the remainder between 0 and 8,999,999,999,999,999 even for negative
            // longs, so the sum lies between 1,000,000,000,000,000 and 9,999,999,999,999,999,
            // always 16 digits; e.g. -1 gives 9,999,999,999,999,999. Each key gets its own number.
            id = String.valueOf(1_000_000_000_000_000L + Math.floorMod(new SecureRandom().nextLong(), 9_000_000_000_000_000L));
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    static JSONObject monitorParams(JSONObject category, JSONObject metric, JSONObject extra) {
        try {
            // put drops a key whose value is null, so a null category, metric or extra is left
            // out. put throws only for a null key or a non-finite number, so the checked exception
            // is rethrown unchecked.
            return new JSONObject().put("category", category).put("metric", metric).put("extra", extra);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** posts one event to the SDK server; a failure is logged and the event dropped */
    static void send(String type, String event, JSONObject params) {
        JSONObject body;
        try {
            // The body holds the event, its type, the params and the client's time in
            // milliseconds; null params leave that key out.
            body = new JSONObject().put("event", event).put("type", type).put("params", params)
                    .put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The call is queued and send returns at once; the common parameters are added to the
        // query.
        ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(SdkApi.class)
                .sendEvent(true, new TypedByteArray("application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8)))
                .enqueue(new Callback<TypedInput>() {
                    @Override
                    public void onResponse(Call<TypedInput> call, SsResponse<TypedInput> response) {
                        // Nothing is retried: a non-2xx answer is only logged with its status
                        // code.
                        if (!response.isSuccessful()) {
                            Log.w(TAG, "event " + event + " refused: " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<TypedInput> call, Throwable t) {
                        Log.w(TAG, "event " + event + " not sent: " + t);
                    }
                });
    }
}
