/*
 * Part of the stand-in server (see StandInServer): the IM server, not the real one. It answers
 * the IM protocol's Request with a Response (protobuf, over HTTP POST or websocket frames; see
 * ImRoutes), keeps in memory the tokens it issued, its users with their inboxes of messages (a
 * cursor is the index of the last message a client has pulled), and each user's open websockets,
 * over which it pushes a new-message notify when a message reaches an inbox. Each command is
 * answered by a handler registered under its IMCMD value; later parts register theirs with
 * handle() and keep their own state (conversations, broadcast rooms) beside the users.
 */
package standin;

import app.optional.im.ImConstants;

import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.im.core.proto.CheckMessagesPerUserResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.InboxMessagesPerUser;
import com.bytedance.im.core.proto.InboxMessagesPerUserResponseBody;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.Response;
import com.bytedance.im.core.proto.ResponseBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.WebSocket;
import okio.ByteString;

public final class ImServer {
    /** answers one command: reads the request, changes the state, fills the response body */
    public interface Handler {
        void handle(User user, Request request, ResponseBody.Builder body) throws Exception;
    }

    public static final int UNKNOWN_COMMAND = 404;

    public static final class User {
        public final long uid;
        final Map<Integer, Inbox> inboxes = new HashMap<>();
        final Set<WebSocket> sockets = ConcurrentHashMap.newKeySet();

        User(long uid) {
            this.uid = uid;
        }

        public synchronized Inbox inbox(int inboxType) {
            return inboxes.computeIfAbsent(inboxType, type -> new Inbox());
        }
    }

    public static final class Inbox {
        final List<MessageBody> messages = new ArrayList<>();

        /** the index of the last message (the first is 1); 0 when empty */
        public synchronized long lastIndex() {
            return messages.size();
        }

        /** the messages after the cursor */
        public synchronized List<MessageBody> after(long cursor) {
            return new ArrayList<>(messages.subList((int) Math.min(Math.max(cursor, 0), messages.size()), messages.size()));
        }

        synchronized long add(MessageBody message) {
            messages.add(message);
            return messages.size();
        }
    }

    private static final Map<Long, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, Long> TOKENS = new ConcurrentHashMap<>();
    private static final Map<Integer, Handler> HANDLERS = new ConcurrentHashMap<>();

    static {
        handle(IMCMD.CLIENT_ACK.getValue(), (user, request, body) -> {
        });
        handle(IMCMD.CHECK_MESSAGES_BY_USER.getValue(), (user, request, body) -> {
            List<InboxMessagesPerUserResponseBody> answers = new ArrayList<>();
            for (InboxMessagesPerUser check : request.body.check_messages_per_user_body.checks) {
                long cursor = check.cursor == null ? 0 : check.cursor;
                answers.add(new InboxMessagesPerUserResponseBody.Builder()
                        .inbox_type(check.inbox_type)
                        .has_more(user.inbox(check.inbox_type).lastIndex() > cursor)
                        .build());
            }
            body.check_messages_per_user_body(new CheckMessagesPerUserResponseBody.Builder().messages(answers).build());
        });
    }

    private ImServer() {
    }

    public static void handle(int cmd, Handler handler) {
        HANDLERS.put(cmd, handler);
    }

    public static User user(long uid) {
        return USERS.computeIfAbsent(uid, User::new);
    }

    /** a new login token for the user; the user's earlier tokens stay valid */
    public static String issueToken(long uid) {
        String token = "imt-" + uid + "-" + UUID.randomUUID();
        TOKENS.put(token, uid);
        user(uid);
        return token;
    }

    /** the user a token was issued for, or null */
    public static User userOf(String token) {
        Long uid = token == null ? null : TOKENS.get(token);
        return uid == null ? null : user(uid);
    }

    /**
     * The answer to one request (env: the environment header it came with, if any). A token the
     * server did not issue is refused with TOKEN_INVALID; a request over a websocket binds that
     * socket to the token's user for pushes.
     */
    static Response answer(Request request, WebSocket socket, String env) {
        IMCMD cmd = request.cmd == null ? null : IMCMD.fromValue(request.cmd);
        StandInServer.record("IM " + (cmd != null ? cmd : request.cmd) + " seq:" + request.sequence_id
                + " inbox:" + request.inbox_type + (socket != null ? " ws" : " http") + (env != null ? " env:" + env : ""));
        Response.Builder response = new Response.Builder()
                .cmd(request.cmd)
                .sequence_id(request.sequence_id)
                .inbox_type(request.inbox_type == null ? 0 : request.inbox_type)
                .log_id(UUID.randomUUID().toString())
                .start_time_stamp(System.currentTimeMillis());
        User user = userOf(request.token);
        if (user == null) {
            return response.status_code(ImConstants.StatusCode.TOKEN_INVALID).error_desc("token invalid").build();
        }
        if (socket != null) {
            user.sockets.add(socket);
        }
        Handler handler = request.cmd == null ? null : HANDLERS.get(request.cmd);
        if (handler == null) {
            return response.status_code(UNKNOWN_COMMAND).error_desc("unknown command " + request.cmd).build();
        }
        ResponseBody.Builder body = new ResponseBody.Builder();
        try {
            handler.handle(user, request, body);
        } catch (Exception e) {
            return response.status_code(500).error_desc(String.valueOf(e)).build();
        }
        return response.status_code(ImConstants.StatusCode.OK).body(body.build()).build();
    }

    /** a message reaches a user's inbox: it is stored and the user's websockets are notified */
    public static long deliver(long uid, int inboxType, MessageBody message) {
        long index = user(uid).inbox(inboxType).add(message);
        notify(uid, inboxType);
        return index;
    }

    /** pushes a new-message notify for the inbox to each of the user's open websockets */
    public static void notify(long uid, int inboxType) {
        push(uid, new Response.Builder()
                .cmd(IMCMD.NEW_MSG_NOTIFY.getValue())
                .sequence_id(0L)
                .status_code(ImConstants.StatusCode.OK)
                .inbox_type(inboxType)
                .log_id(UUID.randomUUID().toString())
                .start_time_stamp(System.currentTimeMillis())
                .build());
    }

    public static void push(long uid, Response response) {
        for (WebSocket socket : user(uid).sockets) {
            send(socket, response);
        }
    }

    static void send(WebSocket socket, Response response) {
        socket.send(ByteString.of(new WsChannelMsg(0, 0, null, "pb", Response.ADAPTER.encode(response)).toBytes()));
    }

    /** the server closes the user's websockets, as when the connection breaks; how many it closed */
    public static int dropSockets(long uid) {
        int dropped = 0;
        for (WebSocket socket : user(uid).sockets) {
            socket.close(1001, "going away");
            user(uid).sockets.remove(socket);
            dropped++;
        }
        return dropped;
    }

    /** a websocket opened with a token the server issued is that user's, for pushes */
    static void opened(WebSocket socket, String token) {
        User user = userOf(token);
        if (user != null) {
            user.sockets.add(socket);
        }
    }

    static void closed(WebSocket socket) {
        for (User user : USERS.values()) {
            user.sockets.remove(socket);
        }
    }
}
