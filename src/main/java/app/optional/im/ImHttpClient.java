/*
 * Sends IM HTTP requests through a client obtained from the module manager and reports each result
 * to a callback. sendMessage posts an event's body to the event's own URL, with an Accept header
 * taken from its content type, and maps the asynchronous reply to ImEventMeta onSuccess or
 * onFailure. fetchToken posts the access token and role id to the server URL and answers its
 * listener on every path, passing null on failure. readBytes drains a response body into a byte
 * array, and getServerUrl falls back to a channel constant when serverUrl is empty.
 */
package app.optional.im;

import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.ExpandCallback;
import com.bytedance.retrofit2.RequestBuilder;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.im.model.TokenResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImHttpClient {

    private static final String TAG = "hh";

    public static void sendMessage(final ImEventData eventData, final ImEventMeta listener) {
        // A null event is dropped silently and the listener is never called.
        if (eventData == null) {
            return;
        }

        // 创建新的Retrofit
        Retrofit retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(eventData.getUrl());
        ImApi api = retrofit.create(ImApi.class);

        List<Header> headers = new ArrayList<>();
        headers.add(new Header("Accept", eventData.getContentType()));
        // When ImManager.usePpe is set, two extra environment headers go on every request sent
        // here.
        if (ImManager.usePpe) {
            String env = "ppe_im_api";
            headers.add(new Header("X-Tt-Env", env));
            headers.add(new Header("x-use-ppe", "1"));
        }
        Call<TypedInput> httpCall = api.postUrl(eventData.getUrl(), headers,
                new TypedByteArray(eventData.getContentType(), eventData.getBody()));
        // Results come only through the onAsyncResponse hook; onResponse is left empty, so each
        // outcome is reported once, from the async path.
        httpCall.enqueue(new ExpandCallback<TypedInput>() {
            @Override
            public void onAsyncPreRequest(RequestBuilder requestBuilder) {

            }

            @Override
            public void onAsyncResponse(Call<TypedInput> call, SsResponse<TypedInput> response) {
                // Without a listener the request still runs, and its response is simply discarded.
                if (listener == null) {
                    return;
                }
                if (null == response || null == response.raw()) {
                    // A missing response or raw response goes through onFailure with a null cause,
                    // which reports status 400.
                    onFailure(call, null);
                } else {
                    Response resp = response.raw();
                    if (!resp.isSuccessful()) {
                        // A non-2xx reply is reported with the server's reason and its real status
                        // code, not the 400 used for transport failures.
                        listener.onFailure(new Exception(resp.getReason()), "", "", resp.getStatus());
                    } else { // success.
                        // Null when the body is absent, and onSuccess is still called; a body
                        // that fails to read is reported as a failure.
                        byte[] result = readBytes(response.body());
                        if (result == null && response.body() != null) {
                            onFailure(call, new IOException("reading the response body failed"));
                            return;
                        }
                        ImHttpResponse httpResponse = new ImHttpResponse.Builder()
                                .setStatus(resp.getStatus())
                                .setReason(resp.getReason())
                                .setBody(result).build();

                        listener.onSuccess(httpResponse, "", "", resp.getStatus());
                    }
                }
            }

            @Override
            public void onFailure(Call<TypedInput> call, Throwable throwable) {
                if (listener != null) {
                    // Every transport failure, and the null-response case above, is reported with
                    // status 400 and empty second and third arguments.
                    listener.onFailure(new Exception(throwable), "", "", 400);
                }
            }

            @Override
            public void onResponse(Call<TypedInput> call, SsResponse<TypedInput> response) {

            }
        });

    }

    /**
     * Public so callers can change the host used by fetchToken; null or empty makes getServerUrl
     * use the channel default.
     */
    public static String serverUrl;

    /**
     * Logs any exception during reading and returns null. Both streams are closed on every path,
     * and close errors only print a stack trace.
     */
    private static byte[] readBytes(TypedInput body) {
        if (body == null) {
            return null;
        }

        byte[] bytes = null;
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            // Example: a 2500-byte body is read as 1024, 1024 and 452 bytes before read returns
            // -1.
            byte[] buf = new byte[1024];
            in = body.in();
            out = new ByteArrayOutputStream();
            int size;
            while (-1 != (size = in.read(buf))) {
                out.write(buf, 0, size);
            }
            bytes = out.toByteArray();
        } catch (Exception e) {
            ImLogger.logErrorWithException(TAG, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bytes;
    }

    private static String getServerUrl() {
        return (TextUtils.isEmpty(serverUrl)) ? ChannelConstants.GSDK_SERVER_URL : serverUrl;
    }

    public interface TokenFetchListener {
        void onTokenFetched(long roleId, TokenResponse tokenResponse);
    }

    /**
     * The role id is passed back with each result, so one listener can tell concurrent fetches
     * apart.
     */
    public static void fetchToken(final long roleId, final TokenFetchListener listener) {
        ImLogger.logDebug(TAG + " fetchToken, userId:" + roleId);
        if (listener == null) {
            ImLogger.logError("fetchToken abort, listener is null");
            return;
        }

        Retrofit retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(getServerUrl());
        ImApi api = retrofit.create(ImApi.class);
        Map<String, Object> params = new HashMap<>();
        String accessToken = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken();
        params.put("access_token", accessToken);
        params.put("role_id", String.valueOf(roleId));
        Call<TokenResponse> call = api.getToken(true, params);
        call.enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, SsResponse<TokenResponse> response) {
                if (response == null) {
                    // A null response counts as a failure, so the listener still receives a null
                    // token.
                    onFailure(call, null);
                } else {
                    TokenResponse tokenResponse = response.body();
                    ImLogger.logDebug("fetchToken onResponse, hasBody:" + (tokenResponse != null));
                    // A response without a parsed body is passed on as a null token, the same
                    // value the failure path sends.
                    listener.onTokenFetched(roleId, tokenResponse);
                }

            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable throwable) {
                ImLogger.logErrorWithException("fetchToken onFailure", throwable);
                listener.onTokenFetched(roleId, null);
            }
        });
    }
}
