/*
 * Stand-in for the security SDK behind the security module (a device-level SDK that can't be
 * had): its device checks are plain ones (the build's emulator signs, an attached debugger), and
 * its reports and packets go to the SDK server.
 */
package com.bytedance.ttgame.module.secure;

import android.os.Build;
import android.os.Debug;
import android.util.Log;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Builds every report and packet from the role given to setUserInfo and from fresh device checks:
 * emulator signs in Build and an attached debugger. Both go to the SDK server through one Retrofit
 * interface that is built lazily.
 */
public class SecureService implements ISecureService {
    private static final String TAG = "{gsdk_secure}";

    /**
     * report sends the fields as a form-encoded POST, while uploadPacket posts the raw bytes as
     * the request body; both ask for the common parameters.
     */
    interface SecureApi {
        @FormUrlEncoded
        @POST("gsdk/secure/report")
        Call<SecureAnswer> report(@AddCommonParam boolean addCommonParams, @FieldMap Map<String, String> fields);

        @POST("gsdk/secure/packet")
        Call<SecureAnswer> uploadPacket(@AddCommonParam boolean addCommonParams, @Body TypedOutput packet);
    }

    /**
     * For uploads, only code 0 counts as kept; for reports, only the HTTP status is logged.
     */
    static class SecureAnswer {
        int code;
        String message;
    }

    /** uploadPacketText answers the caller, so it waits here for the network thread */
    private static final ExecutorService UPLOADS = Executors.newSingleThreadExecutor();

    private SecureApi api;
    /**
     * These start as 0 and null until setUserInfo runs, and checks() copies them into every report
     * and packet.
     */
    private int roleType;
    private String roleId;
    private String serverId;

    /** The role goes with every report and packet after this; the server hears of it at once. */
    @Override
    public void setUserInfo(int roleType, String roleId, String serverId) {
        this.roleType = roleType;
        this.roleId = roleId;
        this.serverId = serverId;
        // Runs after the fields are assigned, so this report already carries the new role.
        reportNow("user_info");
    }

    @Override
    public byte[] getGPPacketText() {
        // A packet holds the same fields as a report, as JSON, plus a "time" field holding epoch
        // milliseconds.
        JSONObject packet = new JSONObject(checks());
        try {
            // put(String, long) declares JSONException, which a fixed key and a long value can't
            // trigger.
            packet.put("time", System.currentTimeMillis());
        } catch (Exception ignored) {
        }
        return packet.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** true when the server kept the packet */
    @Override
    public boolean uploadPacketText(final byte[] packetText) {
        try {
            // execute() runs on the single upload thread while the caller blocks for up to 15
            // seconds, so uploads from several callers run one at a time. On a timeout the task is
            // not cancelled.
            SecureAnswer answer = UPLOADS.submit(() -> api().uploadPacket(true,
                    new TypedByteArray("application/octet-stream", packetText)).execute().body()).get(15, TimeUnit.SECONDS);
            // A null body or any nonzero code counts as not kept.
            return answer != null && answer.code == 0;
        } catch (Exception e) {
            // Timeouts, interruption and network errors all end here as false.
            Log.w(TAG, "packet not uploaded", e);
            return false;
        }
    }

    @Override
    public void reportNow(String scene) {
        // With scene "share", the fields are role_type, role_id, server_id, emulator, debugger and
        // then scene, in that order.
        Map<String, String> fields = checks();
        fields.put("scene", scene);
        // Queued asynchronously; the outcome is only logged, and the caller learns nothing of it.
        api().report(true, fields).enqueue(new Callback<SecureAnswer>() {
            @Override
            public void onResponse(Call<SecureAnswer> call, SsResponse<SecureAnswer> response) {
                // Every HTTP response, including an error status, is only logged by its code; the
                // body is not inspected.
                Log.i(TAG, "report " + scene + ": " + response.code());
            }

            @Override
            public void onFailure(Call<SecureAnswer> call, Throwable t) {
                Log.w(TAG, "report " + scene + " not sent", t);
            }
        });
    }

    @Override
    public void isEmulatorBackUp(ISecureEmulatorCallback callback) {
        String sign = emulatorSign();
        // Always answers through OnSuccess, with isEmulator true when a sign was found; OnFailed
        // is not called here.
        callback.OnSuccess(sign != null, sign == null ? "no emulator sign" : "emulator sign: " + sign);
    }

    /** the role and the device checks */
    private Map<String, String> checks() {
        // LinkedHashMap keeps the fields in the order they are put.
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("role_type", String.valueOf(roleType));
        fields.put("role_id", roleId);
        fields.put("server_id", serverId);
        // The emulator signs are checked again on every call, not cached.
        fields.put("emulator", String.valueOf(emulatorSign() != null));
        fields.put("debugger", String.valueOf(Debug.isDebuggerConnected()));
        return fields;
    }

    /** the first sign of an emulator in the build, or null */
    private static String emulatorSign() {
        // The fingerprint is checked first, then the hardware, then the product and model; the
        // first match decides the text. A fingerprint starting with "generic" returns "fingerprint
        // " plus the whole fingerprint, even if the product also matches.
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")) {
            return "fingerprint " + Build.FINGERPRINT;
        }
        if (Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")) {
            return "hardware " + Build.HARDWARE;
        }
        // contains is case-sensitive, so the model matches only "Emulator" with a capital E.
        if (Build.PRODUCT.contains("sdk") || Build.MODEL.contains("Emulator")) {
            return "product " + Build.PRODUCT + " " + Build.MODEL;
        }
        return null;
    }

    /**
     * Synchronized because the caller's thread and the upload thread may both be first to call it;
     * only one SecureApi is built.
     */
    private synchronized SecureApi api() {
        if (api == null) {
            api = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                    .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(SecureApi.class);
        }
        return api;
    }
}
