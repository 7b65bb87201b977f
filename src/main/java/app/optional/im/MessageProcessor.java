/*
 * Stores the messages of inbox pulls as JSON rows in a local SQLite table and keeps the matching
 * conversations' indexes current. pullMessages starts a PullCommand whose execute passes each
 * response page to onMessages and pulls again while the server reports more. onMessages saves each
 * message through updateMessage and writes back the conversations it touched. It then announces
 * new messages per conversation, first fetching any conversation the store lacks and running its
 * messages through again. The remaining methods read the same table by uuid, conversation and
 * order index.
 */
package app.optional.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bytedance.im.core.proto.BroadcastRecvMessageResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.InboxMessagesPerUser;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.RequestBody;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pulls an inbox's messages past its cursor, stores them in the message store (the messages of the
 * local SQLite store, by uuid, ordered in their conversation) and hands them on: each stored
 * conversation's last message, unread count and read index are brought up to date, and a
 * conversation not stored yet is fetched first.
 */
public class MessageProcessor {
    private static final Gson GSON = new Gson();

    public static void pullMessages(int inboxType, int reason, Runnable onCaughtUp) {
        new PullCommand(inboxType, reason, onCaughtUp).pull();
    }

    public static ChatMessage getMessageByUuid(String uuid) {
        List<ChatMessage> found = query("uuid = ?", new String[] {uuid}, null, null);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The full message goes into data as JSON, and uuid, conversation id and order index are
     * copied to columns so queries can filter and sort on them. A conflicting row is replaced, and
     * the result is false only when the insert returns -1.
     */
    public static Boolean updateMessage(ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("uuid", message.getUuid());
        values.put("conversation_id", message.getConversationId());
        values.put("order_index", message.getOrderIndex());
        values.put("data", GSON.toJson(message));
        return ConversationDao.db().insertWithOnConflict("message", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    static boolean deleteMessage(String uuid) {
        return ConversationDao.db().delete("message", "uuid = ?", new String[] {uuid}) > 0;
    }

    static void deleteMessages(String conversationId) {
        ConversationDao.db().delete("message", "conversation_id = ?", new String[] {conversationId});
    }

    static ChatMessage lastMessage(String conversationId) {
        List<ChatMessage> found = query("conversation_id = ?", new String[] {conversationId}, "order_index DESC", "1");
        return found.isEmpty() ? null : found.get(0);
    }

    /** up to limit messages of the conversation before (older) or after (newer) the order index, in order */
    static List<ChatMessage> page(String conversationId, long orderIndex, boolean older, int limit) {
        // Older pages are read nearest-first so the limit keeps the messages closest to the index,
        // then reversed to ascending order. Example: order indexes 1 to 10, index 6, limit 3:
        // older reads 5, 4, 3 and returns 3, 4, 5, while newer returns 7, 8, 9.
        List<ChatMessage> found = query("conversation_id = ? AND order_index " + (older ? "<" : ">") + " ?",
                new String[] {conversationId, String.valueOf(orderIndex)}, "order_index " + (older ? "DESC" : "ASC"), String.valueOf(limit));
        if (older) {
            Collections.reverse(found);
        }
        return found;
    }

    /** the unread messages that mention the user: past the read index and not recalled */
    static List<ChatMessage> unreadMentions(String conversationId, long readIndex) {
        List<ChatMessage> mentions = new ArrayList<>();
        for (ChatMessage message : query("conversation_id = ? AND order_index > ?",
                new String[] {conversationId, String.valueOf(readIndex)}, "order_index", null)) {
            // Every message past the read index is read in order and filtered here; recalled ones
            // and those whose mention ids lack ImManager.userId are left out.
            if (!message.isRecalled() && message.getMentionIds() != null && message.getMentionIds().contains(ImManager.userId)) {
                mentions.add(message);
            }
        }
        return mentions;
    }

    private static List<ChatMessage> query(String selection, String[] args, String orderBy, String limit) {
        List<ChatMessage> messages = new ArrayList<>();
        try (Cursor cursor = ConversationDao.db().query("message", new String[] {"data"}, selection, args, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                messages.add(GSON.fromJson(cursor.getString(0), ChatMessage.class));
            }
        }
        return messages;
    }

    /**
     * The server's messages of the inbox stored: a message the store has (by its client message id)
     * is updated, and told as updated, or recalled when it has just been; the others are told as
     * received. Messages at or before a conversation's min index (its messages deleted) are passed over.
     */
    static void onMessages(int inboxType, List<MessageBody> bodies, boolean fromPush) {
        // Holds only messages with no stored copy, grouped by conversation in first-seen order;
        // they are announced after the loop.
        Map<String, List<ChatMessage>> received = new LinkedHashMap<>();
        // Each conversation is read once and written back once. computeIfAbsent stores nothing for
        // a null result, so a conversation missing from the store is looked up again for each of
        // its bodies and is never written back.
        Map<String, Conversation> conversations = new HashMap<>();
        for (MessageBody body : bodies) {
            if (!MessageChecker.isValid(body)) {
                continue;
            }
            Conversation conversation = conversations.computeIfAbsent(body.conversation_id, ConversationDao::getConversation);
            // Skips messages the conversation has cleared: with a min index of 50, a body at index
            // 50 or lower is passed over.
            if (conversation != null && body.index_in_conversation <= conversation.getMinIndex()) {
                continue;
            }
            String clientMessageId = body.ext.get("s:client_message_id");
            // A stored row under the client message id means the message is already known.
            // wasRecalled is taken from that copy before the new message is built, so only a fresh
            // recall is announced as one.
            ChatMessage local = clientMessageId == null ? null : getMessageByUuid(clientMessageId);
            boolean wasRecalled = local != null && local.isRecalled();
            ChatMessage message = MessageFactory.create(clientMessageId, local, body, fromPush, false);
            if (local != null) {
                // Local ext is client-side data the server body lacks, so the stored copy's is
                // kept.
                message.setLocalExt(local.getLocalExt());
            }
            updateMessage(message);
            if (local == null) {
                received.computeIfAbsent(message.getConversationId(), id -> new ArrayList<>()).add(message);
            } else if (message.isRecalled() && !wasRecalled) {
                MessageDispatcher.getInstance().notifyRecalled(message);
            } else {
                MessageDispatcher.getInstance().notifyUpdated(message);
            }
            if (conversation == null) {
                continue;
            }
            if (message.getIndex() > conversation.getLastMessageIndex()) {
                conversation.setLastMessageIndex(message.getIndex());
                conversation.setLastMessageOrderIndex(message.getOrderIndex());
                conversation.setUpdatedTime(Math.max(conversation.getUpdatedTime(), message.getCreatedAt()));
            }
            // A message the user sent counts as read, so the read index moves up to it.
            if (message.getSender() == ImManager.userId) {
                conversation.setReadIndex(Math.max(conversation.getReadIndex(), message.getIndex()));
            }
            // Example: last index 10 and read index 7 give 3 unread; after the user's own message
            // at 12, both are 12 and the count is 0. The floor stops a read index ahead of the
            // last index from giving a negative count.
            conversation.setUnreadCount(Math.max(0, conversation.getLastMessageIndex() - conversation.getReadIndex()));
        }
        for (Conversation conversation : conversations.values()) {
            ConversationDao.updateConversation(conversation);
        }
        for (Map.Entry<String, List<ChatMessage>> entry : received.entrySet()) {
            ChatMessage first = entry.getValue().get(0);
            Conversation conversation = ConversationDao.getConversation(entry.getKey());
            if (conversation != null) {
                ConversationManager.getInstance().onUpdateConversation(conversation, 2);
                MessageDispatcher.getInstance().notifyReceived(entry.getValue(), 0);
                continue;
            }
            SyncManager.getInstance().fetchConversationFromServer(inboxType, first.getConversationId(), first.getConversationShortId(),
                    first.getConversationType(), new ResultCallback<Conversation>() {
                        @Override
                        public void onResult(Conversation fetched) {
                            // After the fetch, this conversation's bodies are taken from the
                            // original batch, the rows stored for them are deleted and onMessages
                            // runs again. With the rows gone the messages count as new once more,
                            // and they reach notifyReceived if the conversation can now be read
                            // from the store.
                            List<MessageBody> again = new ArrayList<>();
                            for (MessageBody body : bodies) {
                                if (entry.getKey().equals(body.conversation_id)) {
                                    again.add(body);
                                }
                            }
                            for (ChatMessage message : entry.getValue()) {
                                deleteMessage(message.getUuid());
                            }
                            onMessages(inboxType, again, fromPush);
                        }
                    });
        }
    }

    /** asks for the inbox's messages past its cursor until the server has no more */
    private static final class PullCommand extends BaseCommand<BroadcastRecvMessageResponseBody> {
        private final int inboxType;
        private final int reason;
        private final Runnable onCaughtUp;

        PullCommand(int inboxType, int reason, Runnable onCaughtUp) {
            super(IMCMD.GET_MESSAGES_BY_USER.getValue());
            this.inboxType = inboxType;
            this.reason = reason;
            this.onCaughtUp = onCaughtUp;
        }

        /**
         * The cursor is read from the cache on every pull, so a repeat pull after setCursor asks
         * past the page just handled.
         */
        void pull() {
            sendRequest(inboxType, new RequestBody.Builder().messages_per_user_body(new InboxMessagesPerUser.Builder()
                    .inbox_type(inboxType).cursor(InboxCursorCache.getInstance().getCursor(inboxType)).build()).build(), null, null);
        }

        @Override
        protected boolean isCacheable() {
            return true;
        }

        @Override
        protected void execute(IMResult result, Runnable next) {
            BroadcastRecvMessageResponseBody body = result.isSuccess() && result.getResponse().body != null
                    ? result.getResponse().body.messages_per_user_body : null;
            // On a failed result or a missing body the pull stops: the cursor stays and onCaughtUp
            // does not run.
            if (body == null) {
                ImLogger.logError("pullMessages failed, inbox:" + inboxType + ", code:" + result.getCode());
                return;
            }
            // Messages are stored before the cursor moves, so if onMessages throws, the next pull
            // asks for this page again. They count as pushed only when the reason is
            // REASON_NOTIFY.
            onMessages(inboxType, body.messages, reason == ImConnectionManager.REASON_NOTIFY);
            if (body.next_cursor != null) {
                InboxCursorCache.getInstance().setCursor(inboxType, body.next_cursor);
            }
            // A null has_more counts as false.
            if (Boolean.TRUE.equals(body.has_more)) {
                pull();
            } else if (onCaughtUp != null) {
                onCaughtUp.run();
            }
        }
    }
}
