/*
 * Supplies the SDK's Retrofit instances. All of them share one lazily built OkHttp client, whose
 * interceptor rewrites request URLs by prefix through the settings' "host_map". Each instance
 * draws its common query parameters from commonParams, which reads the SDK config, the core ids
 * and language, the versions and the network location. The host map is read once, when the client
 * is built, so a config that is not yet loaded at the first request leaves every later URL
 * unmapped.
 */
package g.main;

import android.content.Context;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.TTNetUtil;
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The SDK's network stack: one OkHttp client for every Retrofit, which sends each request for an
 * address that the settings asset's "host_map" names to the address it maps to (e.g. a server the
 * code names, to the stand-in server on this machine), and the common query parameters taken from
 * the core services.
 */
public class RetrofitService implements IRetrofitService {
    private OkHttpClient client;

    @Override
    public Retrofit createNewRetrofit(String baseUrl) {
        // A new Retrofit is made on every call, but all of them share the same client.
        return new Retrofit(baseUrl, client(), RetrofitService::commonParams);
    }

    /**
     * Synchronized so concurrent first calls build only one client.
     */
    private synchronized OkHttpClient client() {
        if (client == null) {
            SdkConfig config = ModuleManager.INSTANCE.getSdkConfig();
            JSONObject hostMap = config == null ? null : config.rawConfig.optJSONObject("host_map");
            client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(mapHost(chain.request(), hostMap)))
                    .build();
        }
        return client;
    }

    private static Request mapHost(Request request, JSONObject hostMap) {
        if (hostMap == null) {
            return request;
        }
        String url = request.url().toString();
        // Keys are tried in the JSON object's iteration order, and the first prefix match wins.
        // The prefix is swapped for the mapped value and the rest is kept, e.g. key "A/" mapped to
        // "B/" turns "A/gsdk/event?x=1" into "B/gsdk/event?x=1".
        for (Iterator<String> keys = hostMap.keys(); keys.hasNext(); ) {
            String from = keys.next();
            if (url.startsWith(from)) {
                return request.newBuilder().url(hostMap.optString(from) + url.substring(from.length())).build();
            }
        }
        // A URL that matches no key goes out unchanged.
        return request;
    }

    private static Map<String, String> commonParams() {
        Context context = ModuleManager.INSTANCE.getAppContext();
        SdkConfig config = ModuleManager.INSTANCE.getSdkConfig();
        IMainInternalService main = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        Map<String, String> params = new LinkedHashMap<>();
        // Requires a loaded SDK config; a null one throws NullPointerException here.
        params.put("aid", config.appId);
        params.put("channel", config.channel);
        params.put("device_id", main.getDeviceId());
        params.put("iid", main.getInstallId());
        params.put("app_version", AppInfoUtil.getAppVersionName(context));
        params.put("sdk_version", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getSdkVersion());
        // The cast requires the registered config service to be a GameSdkConfigService;
        // patch_version stays null until it is set.
        params.put("patch_version", ((GameSdkConfigService) ModuleManager.INSTANCE.getService(IGameSdkConfigService.class)).patchVersion);
        params.put("language", main.getCurrentLanguage());
        params.put("os", "android");
        TTNetUtil.LocationContext location = TTNetUtil.getLocationContext();
        // country and city are added only when a location context exists.
        if (location != null) {
            params.put("country", location.getCountry());
            params.put("city", location.getCity());
        }
        return params;
    }
}
