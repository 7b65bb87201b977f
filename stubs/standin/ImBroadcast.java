/*
 * Part of the stand-in server (see StandInServer and ImServer): the IM server's broadcast rooms,
 * not the real ones. A room is keyed by its short id and keeps its messages in order (a message's
 * index is its place, from 1; a cursor is the index of the next message to load) and its users:
 * those who sent to it or pulled from it. A message sent is stored with a server id and index,
 * and pushed (NEW_BROADCAST_MSG_NOTIFY) to each of the room's users over their websockets. A pull
 * pages forward from the cursor, or back from it (newest first); the user counter answers how
 * many of a room's users have a websocket open.
 */
package standin;

import app.optional.im.ImConstants;

import com.bytedance.im.core.proto.BroadcastRecvMessageRequestBody;
import com.bytedance.im.core.proto.BroadcastRecvMessageResponseBody;
import com.bytedance.im.core.proto.BroadcastSendMessageRequestBody;
import com.bytedance.im.core.proto.BroadcastSendMessageResponseBody;
import com.bytedance.im.core.proto.BroadcastUserCounterBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.Response;
import com.bytedance.im.core.proto.ResponseBody;
import com.bytedance.im.core.proto.SendMessageStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class ImBroadcast {
    private static final class Room {
        final List<MessageBody> messages = new ArrayList<>();
        final Set<Long> users = new LinkedHashSet<>();
    }

    private static final Map<Long, Room> ROOMS = new ConcurrentHashMap<>();
    private static final AtomicLong SERVER_IDS = new AtomicLong(7_000_000_000L);

    private ImBroadcast() {
    }

    static void register() {
        ImServer.handle(IMCMD.BROADCAST_SEND_MESSAGE.getValue(), (user, request, body) -> {
            BroadcastSendMessageRequestBody sent = request.body.broadcast_send_message_body;
            Room room = room(sent.conversation_short_id);
            Map<String, String> ext = new HashMap<>(sent.ext);
            ext.put("s:client_message_id", sent.client_message_id);
            MessageBody message;
            List<Long> users;
            synchronized (room) {
                room.users.add(user.uid);
                message = new MessageBody.Builder()
                        .conversation_id(sent.conversation_id)
                        .conversation_type(sent.conversation_type)
                        .conversation_short_id(sent.conversation_short_id)
                        .server_message_id(SERVER_IDS.incrementAndGet())
                        .index_in_conversation(room.messages.size() + 1L)
                        .message_type(sent.message_type)
                        .sender(user.uid)
                        .content(sent.content)
                        .ext(ext)
                        .create_time(System.currentTimeMillis())
                        .build();
                room.messages.add(message);
                users = new ArrayList<>(room.users);
            }
            body.broadcast_send_message_body(new BroadcastSendMessageResponseBody.Builder()
                    .server_message_id(message.server_message_id)
                    .status(SendMessageStatus.SEND_SUCCEED.getValue())
                    .build());
            Response push = new Response.Builder()
                    .cmd(IMCMD.NEW_BROADCAST_MSG_NOTIFY.getValue())
                    .sequence_id(0L)
                    .status_code(ImConstants.StatusCode.OK)
                    .inbox_type(request.inbox_type)
                    .log_id(UUID.randomUUID().toString())
                    .start_time_stamp(System.currentTimeMillis())
                    .body(new ResponseBody.Builder().new_broadcast_msg_notify_body(new BroadcastRecvMessageResponseBody.Builder()
                            .messages(Collections.singletonList(message))
                            .next_cursor(message.index_in_conversation + 1)
                            .build()).build())
                    .build();
            for (long uid : users) {
                ImServer.push(uid, push);
            }
        });
        ImServer.handle(IMCMD.BROADCAST_RECV_MESSAGE.getValue(), (user, request, body) -> {
            BroadcastRecvMessageRequestBody asked = request.body.broadcast_recv_message_body;
            Room room = room(asked.conversation_short_id);
            long cursor = asked.cursor == null ? 0 : asked.cursor;
            long limit = asked.limit == null || asked.limit <= 0 ? 20 : asked.limit;
            List<MessageBody> page = new ArrayList<>();
            long next;
            boolean more;
            synchronized (room) {
                room.users.add(user.uid);
                int size = room.messages.size();
                if (Boolean.TRUE.equals(asked.reverse)) {
                    // back from before the cursor (0 or past the end: from the newest); the next
                    // cursor is where paging forward goes on from
                    long newest = cursor <= 0 || cursor > size ? size : cursor - 1;
                    for (long index = newest; index >= 1 && page.size() < limit; index--) {
                        page.add(room.messages.get((int) index - 1));
                    }
                    next = newest + 1;
                    more = newest - page.size() >= 1;
                } else {
                    long first = Math.max(cursor, 1);
                    for (long index = first; index <= size && page.size() < limit; index++) {
                        page.add(room.messages.get((int) index - 1));
                    }
                    next = page.isEmpty() ? cursor : first + page.size();
                    more = first + page.size() <= size;
                }
            }
            body.broadcast_recv_message_body(new BroadcastRecvMessageResponseBody.Builder()
                    .messages(page).next_cursor(next).has_more(more).build());
        });
        ImServer.handle(IMCMD.BROADCAST_USER_COUNTER.getValue(), (user, request, body) -> {
            List<Long> shortIds = request.body.broadcast_user_counter_body.conversation_short_ids;
            List<Integer> counts = new ArrayList<>();
            for (long shortId : shortIds) {
                Room room = ROOMS.get(shortId);
                int online = 0;
                if (room != null) {
                    synchronized (room) {
                        for (long uid : room.users) {
                            online += ImServer.user(uid).sockets.isEmpty() ? 0 : 1;
                        }
                    }
                }
                counts.add(online);
            }
            body.broadcast_user_counter_body(new BroadcastUserCounterBody.Builder()
                    .conversation_short_ids(shortIds).user_counts(counts).build());
        });
    }

    private static Room room(long shortId) {
        return ROOMS.computeIfAbsent(shortId, id -> new Room());
    }
}
