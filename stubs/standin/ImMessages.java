/*
 * Part of the stand-in server (see StandInServer): the IM server's messages, not the real ones.
 * A message sent to a conversation (with its attachments' addresses) gets the next server id and
 * the next index in its conversation and reaches the inbox of each member (the sender's too),
 * whose websockets are told; a sender who is not a member, or who has blocked or been blocked by the peer of a single chat, is refused
 * with the send status and check code. A pull answers an inbox's messages past the cursor, a page
 * at a time; a recall by the sender marks the message recalled and delivers it again.
 */
package standin;

import app.optional.im.ImConstants;

import com.bytedance.im.core.proto.BroadcastRecvMessageResponseBody;
import com.bytedance.im.core.proto.BroadcastSendMessageResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.InboxMessagesPerUser;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.RecallMessageRequestBody;
import com.bytedance.im.core.proto.SendMessageRequestBody;
import com.bytedance.im.core.proto.SendMessageStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class ImMessages {
    static final int PAGE = 50;

    private static final Map<String, List<MessageBody>> BY_CONVERSATION = new ConcurrentHashMap<>();
    private static final AtomicLong SERVER_IDS = new AtomicLong(90000);

    private ImMessages() {
    }

    static void register() {
        ImServer.handle(IMCMD.SEND_MESSAGE.getValue(), (user, request, body) -> {
            SendMessageRequestBody send = request.body.send_message_body;
            int inbox = request.inbox_type == null ? 0 : request.inbox_type;
            List<Long> members = ImConversations.members(send.conversation_id);
            BroadcastSendMessageResponseBody.Builder answer = new BroadcastSendMessageResponseBody.Builder().check_code(0L).extra_info("");
            if (members == null || !members.contains(user.uid)) {
                body.send_message_body(answer.status(SendMessageStatus.USER_NOT_IN_CONVERSATION.getValue())
                        .check_message("not a member").build());
                return;
            }
            long checkCode = 0;
            if (send.conversation_type == ImConstants.ConversationType.SINGLE) {
                for (long peer : members) {
                    if (peer != user.uid) {
                        boolean youBlock = ImUserRoutes.blocks(user.uid, inbox, peer);
                        boolean peerBlocks = ImUserRoutes.blocks(peer, inbox, user.uid);
                        checkCode = youBlock && peerBlocks ? -3 : youBlock ? -1 : peerBlocks ? -2 : 0;
                    }
                }
            }
            if (checkCode != 0) {
                body.send_message_body(answer.status(SendMessageStatus.USER_HAS_BEEN_BLOCKED.getValue())
                        .check_code(checkCode).check_message("blocked").build());
                return;
            }
            MessageBody message;
            List<MessageBody> messages = BY_CONVERSATION.computeIfAbsent(send.conversation_id, id -> new ArrayList<>());
            synchronized (messages) {
                MessageBody.Builder built = new MessageBody.Builder()
                        .conversation_id(send.conversation_id)
                        .conversation_type(send.conversation_type)
                        .conversation_short_id(send.conversation_short_id)
                        .server_message_id(SERVER_IDS.incrementAndGet())
                        .index_in_conversation((long) messages.size() + 1)
                        .message_type(send.message_type)
                        .sender(user.uid)
                        .content(send.content)
                        .ext(new HashMap<>(send.ext))
                        .attachments(send.attachments)
                        .create_time(System.currentTimeMillis());
                built.ext.put("s:client_message_id", send.client_message_id);
                message = built.build();
                messages.add(message);
            }
            for (long member : members) {
                ImServer.deliver(member, inbox, message);
            }
            body.send_message_body(answer.status(SendMessageStatus.SEND_SUCCEED.getValue())
                    .server_message_id(message.server_message_id).check_message("").build());
        });
        ImServer.handle(IMCMD.GET_MESSAGES_BY_USER.getValue(), (user, request, body) -> {
            InboxMessagesPerUser pull = request.body.messages_per_user_body;
            long cursor = pull.cursor == null ? 0 : pull.cursor;
            List<MessageBody> after = user.inbox(pull.inbox_type).after(cursor);
            List<MessageBody> page = after.subList(0, Math.min(PAGE, after.size()));
            body.messages_per_user_body(new BroadcastRecvMessageResponseBody.Builder().messages(page)
                    .next_cursor(cursor + page.size()).has_more(after.size() > page.size()).build());
        });
        ImServer.handle(IMCMD.RECALL_MESSAGE.getValue(), (user, request, body) -> {
            RecallMessageRequestBody recall = request.body.recall_message_body;
            List<MessageBody> messages = BY_CONVERSATION.getOrDefault(recall.conversation_id, new ArrayList<>());
            synchronized (messages) {
                for (int i = 0; i < messages.size(); i++) {
                    MessageBody message = messages.get(i);
                    if (message.server_message_id.equals(recall.server_message_id)) {
                        if (message.sender != user.uid) {
                            throw new IllegalStateException("only the sender recalls a message");
                        }
                        MessageBody.Builder recalled = message.newBuilder();
                        recalled.ext.put("s:is_recalled", "true");
                        messages.set(i, recalled.build());
                        for (long member : ImConversations.members(recall.conversation_id)) {
                            ImServer.deliver(member, request.inbox_type == null ? 0 : request.inbox_type, messages.get(i));
                        }
                        return;
                    }
                }
            }
            throw new IllegalArgumentException("no message " + recall.server_message_id);
        });
    }
}
