/*
 * Small working replacement for the common monitor library (outside code no registry serves):
 * uploads each log, with its type, to the SDK server's monitor endpoint (the stand-in server's
 * analytics routes), in the background; a failed upload is dropped.
 */
package app.wrapper_commonmonitor;

import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class CommonMonitor {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private CommonMonitor() {
    }

    public static void monitorCommonLog(String logType, JSONObject extra) {
        try {
            String body = new JSONObject().put("log_type", logType).put("extra", extra).toString();
            Request request = new Request.Builder()
                    .url(ChannelConstants.GSDK_SERVER_URL + "analytics/monitor")
                    .post(RequestBody.create(body, MediaType.get("application/json")))
                    .build();
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        } catch (Exception ignored) {
            // no server address, or a log that is no JSON
        }
    }
}
