/*
 * Opens, tracks and closes a single OkHttp websocket to the IM server and forwards its events to
 * the listener given to init. connect builds the URL from the first host with the client's
 * parameters as its query, stores the socket and reports CONNECTING. The Listener callbacks run on
 * OkHttp's threads and check that their socket is still the stored one before marking it
 * connected, clearing it on close or failure, or passing decoded frames on. connect, disconnect
 * and the Listener's state changes share the instance lock.
 */
package app.optional.im;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.wrapper_net.NetContextHolder;
import app.wrapper_net.WsConnectEvent;
import app.wrapper_net.WsConnectionState;
import app.wrapper_net.WsMessageListener;

import com.bytedance.common.wschannel.model.WsChannelMsg;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The IM websocket over OkHttp: one connection at a time to the first host of the client info,
 * with the client's ids and token in the query. Frames are WsChannelMsg; each state change and
 * each frame received goes to the listener. Events of a socket already dropped are ignored.
 */
public final class WsChannelManager {
    private static final WsChannelManager INSTANCE = new WsChannelManager();

    /**
     * OkHttp pings every socket from this client every 30 seconds.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build();
    private volatile WsMessageListener listener;
    /**
     * socket and connected are written under the instance lock but read without it by sendRequest,
     * isConnected and onMessage, hence volatile.
     */
    private volatile WebSocket socket;
    private volatile boolean connected;

    private WsChannelManager() {
    }

    public static WsChannelManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, WsMessageListener messageListener) {
        NetContextHolder.setContext(application);
        // Until init runs, listener is null and notifyState and onMessage drop every event.
        listener = messageListener;
    }

    /**
     * Starts connecting; false when there is no host to connect to. A connection already open or
     * opening is kept.
     */
    public synchronized boolean connect(Context context, int channelId, WsClientInfo info) {
        if (info == null || info.hosts == null || info.hosts.isEmpty() || TextUtils.isEmpty(info.hosts.get(0))) {
            ImLogger.logError("WsChannelManager connect, no host");
            return false;
        }
        // A stored socket, open or still opening, means nothing new is built and true is returned.
        if (socket != null) {
            return true;
        }
        // A null app key, device id, install id or token is sent as an empty value rather than
        // omitted.
        String url = Uri.parse(info.hosts.get(0)).buildUpon()
                .appendQueryParameter("aid", String.valueOf(info.aid))
                .appendQueryParameter("fpid", String.valueOf(info.fpid))
                .appendQueryParameter("access_key", info.appKey == null ? "" : info.appKey)
                .appendQueryParameter("device_id", info.deviceId == null ? "" : info.deviceId)
                .appendQueryParameter("iid", info.installId == null ? "" : info.installId)
                .appendQueryParameter("channel_id", String.valueOf(channelId))
                .appendQueryParameter("token", info.token == null ? "" : info.token)
                .build().toString();
        Request request;
        try {
            // OkHttp rejects a URL it cannot use with IllegalArgumentException; that is reported
            // as false, like a missing host.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            ImLogger.logErrorWithException("WsChannelManager connect, bad host", e);
            return false;
        }
        // CONNECTING is sent while the lock is held and before the socket exists, and onOpen waits
        // for the lock, so CONNECTING always comes before this socket's CONNECTED.
        connected = false;
        notifyState(WsConnectionState.CONNECTING, null);
        socket = client.newWebSocket(request, new Listener());
        return true;
    }

    public synchronized void disconnect() {
        WebSocket current = socket;
        // The socket is cleared before close, so its later close or failure callbacks fail
        // isCurrent and CONNECT_CLOSED is reported once, here; 1000 is the normal-closure code.
        socket = null;
        connected = false;
        if (current != null) {
            current.close(1000, "disconnect");
            notifyState(WsConnectionState.CONNECT_CLOSED, null);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Sends one request frame over the open connection; false when it could not be sent.
     */
    public boolean sendRequest(WsRequest request) {
        WebSocket current = socket;
        // A socket that is stored but not yet open refuses frames, since connected is set only in
        // onOpen.
        if (request == null || current == null || !connected) {
            ImLogger.logError("WsChannelManager send, not connected");
            return false;
        }
        request.putHeader("seq_id", String.valueOf(request.seqId));
        request.putHeader("cmd", String.valueOf(request.cmd));
        if (request.logId != null) {
            request.putHeader("log_id", request.logId);
        }
        WsChannelMsg msg = new WsChannelMsg(request.service, request.method, request.getHeaders(), "pb", request.payload);
        // OkHttp's send returns false when the socket is closing or its outgoing queue is full.
        return current.send(ByteString.of(msg.toBytes()));
    }

    private void notifyState(WsConnectionState state, JSONObject details) {
        // The listener is read once, so a concurrent init cannot swap it between the check and the
        // call.
        WsMessageListener current = listener;
        if (current != null) {
            current.onReceiveConnectEvent(new WsConnectEvent(state), details);
        }
    }

    private JSONObject details(int code, String reason) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code).put("reason", reason);
        } catch (Exception ignored) {
        }
        return json;
    }

    private final class Listener extends WebSocketListener {
        private boolean isCurrent(WebSocket webSocket) {
            // Identity check: it fails for a socket that disconnect or dropped has cleared, or
            // that a later connect replaced.
            return socket == webSocket;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // connect() holds the lock until the socket is stored, so an early open waits for it
            synchronized (WsChannelManager.this) {
                if (!isCurrent(webSocket)) {
                    return;
                }
                connected = true;
            }
            notifyState(WsConnectionState.CONNECTED, details(response.code(), response.message()));
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            if (!isCurrent(webSocket) || listener == null) {
                return;
            }
            try {
                listener.onReceiveMsg(WsChannelMsg.fromBytes(bytes.toByteArray()));
            } catch (Exception e) {
                ImLogger.logErrorWithException("WsChannelManager bad frame", e);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Closing in return finishes the close handshake the server started; the state is then
            // cleared and reported as CONNECT_CLOSED.
            webSocket.close(1000, null);
            dropped(webSocket, WsConnectionState.CONNECT_CLOSED, details(code, reason));
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // With no HTTP response the code is -1; the reason is the throwable's string form.
            dropped(webSocket, WsConnectionState.CONNECT_FAILED,
                    details(response == null ? -1 : response.code(), String.valueOf(t)));
        }

        private void dropped(WebSocket webSocket, WsConnectionState state, JSONObject details) {
            // State changes under the lock, while the listener is notified outside it.
            synchronized (WsChannelManager.this) {
                if (!isCurrent(webSocket)) {
                    return;
                }
                socket = null;
                connected = false;
            }
            notifyState(state, details);
        }
    }
}
