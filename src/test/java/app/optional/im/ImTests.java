package app.optional.im;

import testing.Wait;

import org.json.JSONException;
import org.json.JSONObject;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.SendMessageRequestBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.OkHttpClient;

import standin.ImServer;
import standin.RNService;
import standin.StandInServer;

/**
 * Drives the IM module as the game's pages do: through the React Native stand-in's bridges, by
 * name, against the stand-in server.
 */
final class ImTests {
    private ImTests() {
    }

    /** the server running, nobody logged in, no bridge lines yet */
    static void start() {
        StandInServer.start();
        bridge("logoutIM", "{}");
        ImManager.autoFetchToken = false;
        synchronized (RNService.lines) {
            RNService.lines.clear();
        }
    }

    /** a bridge line: IMBridge answers method with the JSON's params */
    static void bridge(String method, String json) {
        RNService.callBridge("IMBridge", method, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** logs uid in with a token the server issued, and waits for the init's end and the websocket's first request */
    static void login(long uid) {
        int before = server("IM CHECK_MESSAGES_BY_USER").size();
        int inits = lines("IMBridge event onInitMessageEnd").size();
        bridge("loginIM", "{\"userID\":" + uid + ",\"token\":\"" + ImServer.issueToken(uid) + "\"}");
        Wait.until(() -> lines("IMBridge event onInitMessageEnd").size() > inits
                && server("IM CHECK_MESSAGES_BY_USER").stream().skip(before).anyMatch(line -> line.contains(" ws")));
    }

    /** calls the bridge and waits for its answer: "onSuccess {json}" or "onFailed {json}" */
    static String call(String method, String json) {
        int before = lines("IMBridge." + method + " ").size();
        bridge(method, json);
        return answer(method, before + 1);
    }

    /** the n-th answer (from 1) of method, as "onSuccess {json}" or "onFailed {json}" */
    static String answer(String method, int n) {
        String prefix = "IMBridge." + method + " ";
        Wait.until(() -> lines(prefix).size() >= n);
        return lines(prefix).get(n - 1).substring(prefix.length());
    }

    static JSONObject json(String answer) throws JSONException {
        return new JSONObject(answer.substring(answer.indexOf('{')));
    }

    /** the bridge lines (answers and events) that start with prefix */
    static List<String> lines(String prefix) {
        List<String> found = new ArrayList<>();
        synchronized (RNService.lines) {
            for (String line : RNService.lines) {
                if (line.startsWith(prefix)) {
                    found.add(line);
                }
            }
        }
        return found;
    }

    /** how many bridge lines start with prefix and hold fragment */
    static long count(String prefix, String fragment) {
        return lines(prefix).stream().filter(line -> line.contains(fragment)).count();
    }

    static List<String> server(String prefix) {
        return StandInServer.received(prefix);
    }

    /** another device: uid sends a text message to the conversation over HTTP */
    static void sendAs(long uid, String conversationId, long shortId, int type, String text) throws IOException {
        Request request = new Request.Builder().cmd(IMCMD.SEND_MESSAGE.getValue()).sequence_id(1L).inbox_type(0)
                .token(ImServer.issueToken(uid)).body(new RequestBody.Builder().send_message_body(new SendMessageRequestBody.Builder()
                        .conversation_id(conversationId).conversation_short_id(shortId).conversation_type(type).message_type(10001)
                        .content("{\"text\":\"" + text + "\"}").client_message_id(UUID.randomUUID().toString()).build()).build()).build();
        new OkHttpClient().newCall(new okhttp3.Request.Builder().url("http://127.0.0.1:" + StandInServer.port() + "/im/v1/request")
                .post(okhttp3.RequestBody.create(Request.ADAPTER.encode(request))).build()).execute().close();
    }
}
