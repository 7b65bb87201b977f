/*
 * Part of the stand-in server (see StandInServer): the IM server's routes. "im/v1/request" takes
 * one protobuf Request (HTTP POST) and answers its Response; "im/ws" upgrades to a websocket whose
 * binary frames (WsChannelMsg) carry Requests and Responses, and over which pushes arrive;
 * "gsdk/misc/im/get_token" (form POST with access_token and role_id) issues an IM token for the
 * role, as TokenResponse JSON (code -1001 when either is missing).
 */
package standin;

import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.Response;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;
import okio.ByteString;

final class ImRoutes {
    private ImRoutes() {
    }

    static void register() {
        StandInServer.route("im/v1/request", request -> {
            Response response = ImServer.answer(Request.ADAPTER.decode(request.getBody().clone().readByteArray()), null,
                    request.getHeader("X-Tt-Env"));
            return new MockResponse().setHeader("Content-Type", "application/x-protobuf")
                    .setBody(new Buffer().write(Response.ADAPTER.encode(response)));
        });
        StandInServer.route("im/ws", request -> new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, okhttp3.Response response) {
                ImServer.opened(webSocket, request.getRequestUrl().queryParameter("token"));
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                try {
                    WsChannelMsg frame = WsChannelMsg.fromBytes(bytes.toByteArray());
                    ImServer.send(webSocket, ImServer.answer(Request.ADAPTER.decode(frame.getPayload()), webSocket,
                            frame.getHeaders().get("X-Tt-Env")));
                } catch (Exception e) {
                    StandInServer.record("IM bad frame: " + e);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                ImServer.closed(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, okhttp3.Response response) {
                ImServer.closed(webSocket);
            }
        }));
        StandInServer.route("gsdk/misc/im/get_token", request -> {
            Map<String, String> form = form(request.getBody().clone().readUtf8());
            String accessToken = form.get("access_token");
            long roleId = parseLong(form.get("role_id"));
            JSONObject answer = new JSONObject().put("log_id", UUID.randomUUID().toString());
            if (accessToken == null || accessToken.isEmpty() || roleId <= 0) {
                return StandInServer.json(answer.put("code", -1001).put("message", "access_token and role_id are required"));
            }
            return StandInServer.json(answer.put("code", 0).put("message", "success")
                    .put("data", new JSONObject().put("token", ImServer.issueToken(roleId))));
        });
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8.name()),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8.name()));
            }
        }
        return fields;
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
