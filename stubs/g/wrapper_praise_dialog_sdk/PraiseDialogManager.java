/*
 * Stand-in for the praise-dialog library (no registry serves it): a small working replacement
 * with the members the rating module calls. See PraiseDialogManager.
 */
package g.wrapper_praise_dialog_sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * judge asks the server (praise/judge, with the app id, device id and package) whether the dialog
 * should show now; show hands a controller to the init callback and, unless the app shows its own
 * dialog, shows the default dialog with the config's texts, its buttons calling the controller.
 */
public final class PraiseDialogManager {
    private static final PraiseDialogManager INSTANCE = new PraiseDialogManager();

    private final OkHttpClient http = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static PraiseDialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param delayMillis how long to wait before asking
     * @param timeoutMillis the request's time limit, 0 for none
     * @param callback told on the main thread: the server's result, or -1 when it can't be asked
     */
    public void judge(long delayMillis, long timeoutMillis, PraiseJudgeCallback callback) {
        PraiseDialogConfig config = PraiseDialogService.getInstance().config;
        HttpUrl url = HttpUrl.get(ChannelConstants.GSDK_SERVER_URL).resolve("praise/judge").newBuilder()
                .addQueryParameter("aid", config.getAppId())
                .addQueryParameter("device_id", config.getDeviceId())
                .addQueryParameter("package", config.getPackageName())
                .build();
        Call call = http.newBuilder().callTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build()
                .newCall(new Request.Builder().url(url).build());
        main.postDelayed(() -> call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject answer = new JSONObject(response.body().string());
                    main.post(() -> callback.onJudge(answer.optInt("result", -1), answer.optString("message")));
                } catch (Exception e) {
                    onFailure(call, new IOException(e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onJudge(-1, e.toString()));
            }
        }), delayMillis);
    }

    public void show(Context context, String from) {
        PraiseDialogController controller = new PraiseDialogController(context, from);
        PraiseDialogInitCallback initCallback = PraiseDialogCfgManager.getInstance().initCallback;
        if (initCallback != null) {
            initCallback.onInit(controller);
        }
        PraiseDialogConfig config = PraiseDialogService.getInstance().config;
        if (!config.needShowDefaultDialog()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(config.getMainTitle())
                .setMessage(config.getSecondTitle())
                .setPositiveButton(config.getPraiseText(), (d, which) -> controller.onPraise())
                .setNegativeButton(config.getFeedbackText(), (d, which) -> controller.onFeedback())
                .setOnDismissListener(d -> controller.onDialogDismiss())
                .create();
        dialog.setOnShowListener(d -> controller.onDialogShow());
        dialog.show();
    }
}
