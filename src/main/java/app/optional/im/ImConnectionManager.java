/*
 * Outgoing commands travel send, then transmit, or they wait in the held list until sendHeld
 * flushes them. Each transmitted request sits in the pending map under its sequence id with a
 * timeout posted on the main handler. Whichever comes first of onResponse and fail removes the
 * entry and delivers one IMResult to the command. HTTP answers re-enter through handlePayload, the
 * same path as websocket frames. Message checks end in caughtUp, which tracks inboxes in
 * initedInboxes and fires the overall init callbacks once every registered inbox type has caught
 * up.
 */
package app.optional.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The IM core's connection to the IM server. It sends each command's request over the websocket
 * when the callback reports it connected, else over HTTP, and pairs each response with its request
 * by sequence id (a response without one is a push: acknowledged, and a new-message notify pulls
 * that inbox). The session runs while the callback has a user and a token: it goes online per
 * inbox, checks each inbox for new messages and reports init progress once per session.
 * Responses are handled on the main thread.
 */
public final class ImConnectionManager {
    /**
     * Reason passed through to onPullMsg and MessageProcessor.pullMessages; onPush uses
     * REASON_NOTIFY.
     */
    static final int REASON_INIT = 0;
    static final int REASON_NOTIFY = 1;
    /**
     * Local failure codes, put into an IMResult that carries no server Response.
     */
    static final int ERROR_NOT_ONLINE = -1000;
    static final int ERROR_TIMEOUT = -1001;
    static final int ERROR_HTTP = -1002;
    /**
     * Each transmitted request's timeout runnable fires after this delay unless a response or fail
     * cancels it first.
     */
    private static final long TIMEOUT_MS = 10_000;
    /**
     * Continuation handed to handleResponse; it does nothing.
     */
    private static final Runnable NEXT = () -> { };
    private static final ImConnectionManager INSTANCE = new ImConnectionManager();

    /**
     * Responses, failures and timeouts are all run on the main thread through this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Removal decides the outcome: whichever of onResponse and fail removes an entry first
     * delivers the result, and the other finds nothing.
     */
    private final Map<Long, Pending> pending = new ConcurrentHashMap<>();
    /**
     * Guarded by synchronizing on the list itself.
     */
    private final List<Pending> held = new ArrayList<>();
    /**
     * Inboxes that reached caughtUp in this session; the return value of add makes per-inbox
     * reporting happen once.
     */
    private final Set<Integer> initedInboxes = ConcurrentHashMap.newKeySet();
    private volatile boolean initEnded;
    private volatile ImCallback callback = new DefaultImCallback();
    private volatile ImInitListener initListener;
    private volatile CmdFilter cmdFilter;
    private volatile WsFailDetectListener wsFailListener;
    /**
     * Last token passed to onTokenInvalid; resetState and refreshSession clear it so the same
     * token can be reported again.
     */
    private volatile String reportedInvalidToken;

    private ImConnectionManager() {
    }

    public static ImConnectionManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ImConfig config) {
        AppContext.getInstance().init(context, config);
        IdRegistry.setInboxTypes(config.inboxes);
        if (config.callback != null) {
            callback = config.callback;
        }
    }

    public Context getContext() {
        return AppContext.getInstance().getContext();
    }

    public ImConfig getConfig() {
        return AppContext.getInstance().getConfig();
    }

    public void setCallback(ImCallback imCallback) {
        callback = imCallback != null ? imCallback : new DefaultImCallback();
    }

    public void setInitListener(ImInitListener listener) {
        initListener = listener;
    }

    /**
     * Commands the filter accepts are left out of the request and response log.
     */
    public void setCmdFilter(CmdFilter filter) {
        cmdFilter = filter;
    }

    public void setWsFailListener(WsFailDetectListener listener) {
        wsFailListener = listener;
    }

    public boolean isLogin() {
        // Logged in means a positive user id and a non-empty token.
        return callback.getUserId() > 0 && !TextUtils.isEmpty(callback.getToken());
    }

    public boolean isActive() {
        return isLogin() && SyncManager.getInstance().isOnline();
    }

    /**
     * Starts a new session for the callback's user: requests in flight are dropped, init progress
     * is reported anew and the inboxes go online (each user's cursors stay in the user's store).
     */
    public void resetState() {
        // Only timeouts and pending entries are dropped; the held list survives, unlike in logout,
        // and is sent once the session is online.
        dropPending();
        initedInboxes.clear();
        initEnded = false;
        reportedInvalidToken = null;
        ImConfig config = getConfig();
        // A null config counts as autoLogin enabled.
        if (isLogin() && (config == null || config.autoLogin)) {
            new SendOnlineCommand().sendOnline();
        }
    }

    /**
     * The session goes on with the current token: the inboxes go online again and held requests
     * are sent.
     */
    public void refreshSession() {
        reportedInvalidToken = null;
        if (isLogin()) {
            new SendOnlineCommand().sendOnline();
        }
    }

    public void logout() {
        new SendOfflineCommand().sendOffline();
        dropPending();
        // Held requests of the previous user are discarded so they are never sent with a later
        // token.
        synchronized (held) {
            held.clear();
        }
        initedInboxes.clear();
        initEnded = false;
    }

    public void syncMessages(int reason) {
        ImConfig config = getConfig();
        // A null config counts as sync enabled.
        if (config == null || config.enableSync) {
            check(IdRegistry.getInboxTypes(), reason);
        }
    }

    public void pullMessages(int inboxType, int reason) {
        check(new int[]{inboxType}, reason);
    }

    /**
     * Asks the server which inboxes have messages past their cursors; those are pulled, the others
     * are caught up.
     */
    private void check(final int[] inboxes, final int reason) {
        if (!isLogin()) {
            return;
        }
        for (int inbox : inboxes) {
            callback.onPullMsg(inbox, reason);
        }
        new CheckMessagesHandler(new ResultCallback<int[]>() {
            @Override
            public void onResult(int[] result) {
                for (int i = 0; i < inboxes.length; i++) {
                    final int inbox = inboxes[i];
                    callback.onGlobalPulling(inbox, 0);
                    // The result is read by position, so it needs an entry for each inbox; -1
                    // means nothing to pull and the inbox is caught up at once.
                    if (result[i] == -1) {
                        caughtUp(inbox);
                    } else {
                        // The inbox counts as caught up only after its pull completes.
                        MessageProcessor.pullMessages(inbox, reason, () -> caughtUp(inbox));
                    }
                }
            }

            @Override
            public void onError(MsgOpError error) {
                for (int inbox : inboxes) {
                    callback.onGlobalPulling(inbox, error.getStatusCode());
                    // Inboxes already inited this session get no second init result from a failed
                    // recheck.
                    if (!initedInboxes.contains(inbox)) {
                        callback.onInitResult(inbox, error.getStatusCode());
                    }
                }
            }
        }).requestCheck(inboxes);
    }

    private void caughtUp(int inbox) {
        // add returns false for an inbox already inited, so repeated pulls report nothing more.
        if (!initedInboxes.add(inbox)) {
            return;
        }
        callback.onInitResult(inbox, 0);
        ImInitListener listener = initListener;
        if (listener != null) {
            listener.onInboxInitMessageEnd(inbox);
            listener.onInboxInitEnd(inbox);
        }
        // For example, with inbox types {0, 1}, caughtUp(0) returns here and caughtUp(1) goes on
        // to end init.
        for (int type : IdRegistry.getInboxTypes()) {
            if (!initedInboxes.contains(type)) {
                return;
            }
        }
        if (!initEnded) {
            initEnded = true;
            if (listener != null) {
                listener.onInitMessageEnd();
                listener.onInitEnd();
            }
        }
    }

    /**
     * Sends a command's request and returns its sequence id. Without an online session a
     * cacheable request is held until there is one; any other fails.
     */
    long send(BaseCommand<?> command, int inboxType, RequestBody body, Object[] args) {
        // The id is taken before the online check, so held and failed requests also return a real
        // id.
        long seqId = IdRegistry.nextSequenceId();
        Request request = new Request.Builder()
                .cmd(command.cmd)
                .sequence_id(seqId)
                .inbox_type(inboxType)
                .body(body)
                .build();
        Pending entry = new Pending(command, request, args);
        // Offline, a cacheable request is held if the user is logged in; otherwise the failure is
        // posted, so handleResponse runs after send returns, with sendTime 0.
        if (!isActive()) {
            if (command.isCacheable() && isLogin()) {
                synchronized (held) {
                    held.add(entry);
                }
                log(command.cmd, "hold seq:" + seqId);
            } else {
                handler.post(() -> command.handleResponse(
                        new IMResult(request, null, args, ERROR_NOT_ONLINE, "not online", 0), NEXT));
            }
            return seqId;
        }
        transmit(entry);
        return seqId;
    }

    void sendHeld() {
        List<Pending> list;
        synchronized (held) {
            // The held list is copied and cleared under the lock, and transmitted outside it.
            list = new ArrayList<>(held);
            held.clear();
        }
        // Higher priority goes first: priorities 1 and 5 are sent 5, then 1.
        list.sort((a, b) -> b.command.getPriority() - a.command.getPriority());
        for (Pending request : list) {
            transmit(request);
        }
    }

    private void transmit(final Pending request) {
        // The token is stamped at transmit time, so held requests carry the token current when
        // they go out.
        request.request = request.request.newBuilder().token(callback.getToken()).build();
        request.sendTime = System.currentTimeMillis();
        final long seqId = request.request.sequence_id;
        // The entry is registered and its timeout posted before any bytes are sent, so a fast
        // response always finds it.
        pending.put(seqId, request);
        request.timeout = () -> {
            // Only a websocket request still pending at timeout reports a websocket failure; fail
            // then ends it with ERROR_TIMEOUT.
            if (request.viaWs && pending.containsKey(seqId) && wsFailListener != null) {
                wsFailListener.onWsFailDetected();
            }
            fail(seqId, ERROR_TIMEOUT, "timeout");
        };
        handler.postDelayed(request.timeout, TIMEOUT_MS);
        byte[] data = Request.ADAPTER.encode(request.request);
        ImConfig config = getConfig();
        // The websocket is used when config is null or enables it and the callback is connected;
        // otherwise HTTP.
        if ((config == null || config.enableWs) && callback.isConnected()) {
            request.viaWs = true;
            log(request.command.cmd, "send ws seq:" + seqId);
            callback.sendWsMessage(request.command.cmd, seqId, String.valueOf(seqId), data);
        } else {
            log(request.command.cmd, "send http seq:" + seqId);
            // Without a configured host the URL is just "v1/request".
            String host = config == null || config.host == null ? "" : config.host;
            callback.sendMessage(new ImEventData(host + "v1/request", "application/x-protobuf", data), new ImEventMeta() {
                @Override
                public void onSuccess(ImHttpResponse response, String requestId, String traceId, int status) {
                    // An HTTP body is decoded like a websocket frame; a null body ends the request
                    // at once.
                    if (response.getBody() == null) {
                        fail(seqId, ERROR_HTTP, "empty body");
                    } else {
                        handlePayload("pb", response.getBody());
                    }
                }

                @Override
                public void onFailure(Exception error, String requestId, String traceId, int status) {
                    fail(seqId, ERROR_HTTP, "http " + status);
                }
            });
        }
    }

    /**
     * A frame from either channel: the protobuf Response, handled on the main thread.
     */
    public void handlePayload(String encoding, byte[] payload) {
        // A null encoding is treated as "pb".
        if (encoding != null && !"pb".equals(encoding)) {
            ImLogger.logError("handlePayload, unknown encoding:" + encoding);
            return;
        }
        final Response response;
        try {
            // An undecodable frame is logged and dropped, so its request ends only by timeout.
            response = Response.ADAPTER.decode(payload);
        } catch (Exception e) {
            ImLogger.logErrorWithException("handlePayload, bad response", e);
            return;
        }
        handler.post(() -> onResponse(response));
    }

    private void onResponse(Response response) {
        log(response.cmd, "receive seq:" + response.sequence_id + ", status:" + response.status_code);
        // The invalid-token report comes first; the response is still delivered to its command
        // below.
        if (response.status_code != null && response.status_code == ImConstants.StatusCode.TOKEN_INVALID) {
            onTokenInvalid(response.status_code);
        }
        // A missing sequence id counts as 0, which marks a push.
        long seqId = response.sequence_id == null ? 0 : response.sequence_id;
        if (seqId == 0) {
            onPush(response);
            return;
        }
        // A response arriving after timeout, fail or dropPending finds no entry and is only
        // logged.
        Pending request = pending.remove(seqId);
        if (request == null) {
            ImLogger.logDebug("ImConnectionManager late response, seq:" + seqId);
            return;
        }
        handler.removeCallbacks(request.timeout);
        request.command.handleResponse(new IMResult(request.request, response, request.args, request.sendTime), NEXT);
    }

    private void onPush(Response response) {
        IMResult result = new IMResult(null, response, null, 0);
        // Every push is acked, with the result's success flag.
        AckSender.create(result, result.isSuccess()).send();
        if (response.cmd != null && response.cmd == IMCMD.NEW_MSG_NOTIFY.getValue()) {
            // A notify without an inbox type pulls inbox 0.
            pullMessages(response.inbox_type == null ? 0 : response.inbox_type, REASON_NOTIFY);
        } else if (response.cmd != null && response.cmd == IMCMD.NEW_BROADCAST_MSG_NOTIFY.getValue()
                && response.body != null && response.body.new_broadcast_msg_notify_body != null) {
            CursorStore.getInstance().onNewMessages(response.body.new_broadcast_msg_notify_body);
        }
    }

    /**
     * Told once per token, however many requests the server refuses with it.
     */
    private void onTokenInvalid(int code) {
        String token = callback.getToken();
        // A null token is never reported, and the same token is reported only once.
        if (token == null || token.equals(reportedInvalidToken)) {
            return;
        }
        reportedInvalidToken = token;
        callback.onTokenInvalid(code);
    }

    private void fail(long seqId, int code, String message) {
        Pending request = pending.remove(seqId);
        // Does nothing if the request was already answered or dropped.
        if (request == null) {
            return;
        }
        handler.removeCallbacks(request.timeout);
        handler.post(() -> request.command.handleResponse(
                new IMResult(request.request, null, request.args, code, message, request.sendTime), NEXT));
    }

    private void dropPending() {
        // Dropped requests get no handleResponse call; only their timeouts are cancelled.
        for (Pending request : pending.values()) {
            handler.removeCallbacks(request.timeout);
        }
        pending.clear();
    }

    private void log(Integer cmd, String what) {
        CmdFilter filter = cmdFilter;
        // Commands the filter accepts are not logged at all.
        if (filter == null || !filter.accept(cmd)) {
            ImConfig config = getConfig();
            ImLogger.logDebug("ImConnectionManager " + what + ", cmd:" + cmd, config != null && config.releaseLog);
        }
    }

    /**
     * Per-request state: transmit fills request, sendTime, viaWs and timeout, and request is
     * rebuilt there with the token.
     */
    private static final class Pending {
        final BaseCommand<?> command;
        final Object[] args;
        Request request;
        long sendTime;
        boolean viaWs;
        Runnable timeout;

        Pending(BaseCommand<?> command, Request request, Object[] args) {
            this.command = command;
            this.request = request;
            this.args = args;
        }
    }
}
