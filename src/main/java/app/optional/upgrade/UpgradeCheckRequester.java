/*
 * Runs an asynchronous upgrade check against the server and reports the outcome through an
 * UpgradeCallback. One shared instance builds the API client once, with 5-second connect, read and
 * write timeouts, and each checkUpgrade call enqueues a fresh request that it stores as the
 * pending call. A nonzero server code or an unsuccessful HTTP response goes to onError, and
 * missing update data goes to onNoUpdate. Only timeout failures are retried, by calling
 * checkUpgrade again. The retry counter belongs to the instance and is never reset in this class,
 * so its limit is shared by every check.
 */
package app.optional.upgrade;

import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.upgrade.http.IUpgradeAPI;
import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import g.wrapper_net.WsRequest;

import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class UpgradeCheckRequester {

    private IUpgradeAPI upgradeApi;
    private Call<UpgradeCheckResponse> pendingCall;

    /**
     * Counts timeout retries across all checks; it is only incremented, never reset here.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);

    private WsRequest wr = new WsRequest();

    static class InstanceHolder {
        private static final UpgradeCheckRequester INSTANCE = new UpgradeCheckRequester();
    }

    public static UpgradeCheckRequester getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private UpgradeCheckRequester() {
        wr.connectTimeout = 5000L;
        wr.readTimeout = 5000L;
        wr.writeTimeout = 5000L;

        upgradeApi = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(IUpgradeAPI.class);
    }

    public void checkUpgrade(final String appId, final String channel, final String appVersion, final UpgradeCallback callback) {
        // The request carries the timeout settings from the constructor; a new call replaces any
        // previously stored pending call.
        pendingCall = upgradeApi.fetchUpgradeInfo(true, "gsdk/forceupdate/valid", channel, appId, appVersion, wr);

        pendingCall.enqueue(new Callback<UpgradeCheckResponse>() {
            @Override
            public void onResponse(Call<UpgradeCheckResponse> call, SsResponse<UpgradeCheckResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    UpgradeCheckResponse checkResponse = response.body();
                    // A successful HTTP response can still carry a server-side error code; any
                    // nonzero code is reported through onError with the server's message.
                    if (checkResponse.code != 0) {
                        callback.onError(checkResponse.code, checkResponse.message);
                        return;
                    }

                    // Reports no update when data is absent or its text is empty, or when the URL
                    // is empty, except for the "bsdkintl" app id, which may have an empty URL.
                    if (checkResponse.data == null
                            || TextUtils.isEmpty(checkResponse.data.text)
                            || (TextUtils.isEmpty(checkResponse.data.url) && !appId.equals("bsdkintl"))) {
                        callback.onNoUpdate();
                        return;
                    }

                    callback.onUpdateAvailable(checkResponse.data);
                } else {
                    // An unsuccessful response or an empty body reports the HTTP status code with
                    // an empty message.
                    callback.onError(response.code(), "");
                }
            }

            @Override
            public void onFailure(Call<UpgradeCheckResponse> call, Throwable t) {
                // Set to 1 only when the failure message contains the app-timed-out marker; a null
                // or empty message gives 0.
                int canRetry =
                        (TextUtils.isEmpty(t.getMessage())
                                || !t.getMessage().contains("ERR_TTNET_APP_TIMED_OUT")) ? 0 : 1;

                // The counter is read only for timeout failures because of short-circuiting.
                // getAndIncrement returns the old value, so values 0 to 4 allow a retry. The sixth
                // timeout failure sees 5 and reports onError, which allows at most five retries.
                if (!((t instanceof SocketTimeoutException) || canRetry != 0) ||
                        retryCount.getAndIncrement() >= 5) {
                    callback.onError(-1, t.toString());
                }

                else {
                    // The reported count is the value after the increment, so the first retry
                    // reports 1.
                    callback.onRetryableError(-1, t.toString(), retryCount.get());
                    checkUpgrade(appId, channel, appVersion, callback);
                }
            }
        });
    }
}
