/*
 * Stand-in for the analytics library's event call (not the library): each event is posted as
 * {"event": name, "params": {...}} to the stand-in server's event route, "gsdk/event" under the
 * settings asset's "gsdk_server_url", off the calling thread.
 */
package com.ss.android.common.lib;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AppLogNewUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void onEventV3(String event, JSONObject params) {
        SdkConfig sdkConfig = ModuleManager.INSTANCE.getSdkConfig();
        if (sdkConfig == null) {
            return;
        }
        String body;
        try {
            body = new JSONObject().put("event", event).put("params", params).toString();
        } catch (JSONException e) {
            return;
        }
        Request request = new Request.Builder()
                .url(sdkConfig.rawConfig.optString("gsdk_server_url") + "gsdk/event")
                .post(RequestBody.create(body, MediaType.get("application/json")))
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("[analytics] " + event + " not sent: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
