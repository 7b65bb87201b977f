package app.optional.im;

import com.bytedance.im.core.proto.BroadcastRecvMessageResponseBody;
import com.bytedance.im.core.proto.MessageBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The broadcast hub: sends and pages of broadcast conversations, their user counts, and the
 * cursor of each (the index of the next message to load; it only moves forward, except when the
 * game sets it). Pushed messages go to the observers.
 */
public class CursorStore {
    private static final CursorStore INSTANCE = new CursorStore();

    public static CursorStore getInstance() {
        return INSTANCE;
    }

    public static long lastCursor;

    private final Set<PageDataListener> observers = new CopyOnWriteArraySet<>();
    private final Map<Long, Long> cursors = new ConcurrentHashMap<>();

    public static void sendBroadcastMessage(int inboxType, ChatMessage message, ResultCallback<ChatMessage> callback) {
        new BroadcastSendMessageCommand(callback).sendMessage(inboxType, message);
    }

    /**
     * desc pages back from the cursor, else forward.
     */
    public static void fetchBroadcastPage(int inboxType, long shortId, long cursor, long limit, boolean desc, ResultCallback<BroadcastBatch> callback) {
        new BroadcastRecvHandler(callback).pullMessages(inboxType, shortId, cursor, limit, desc, false);
    }

    public static void broadcastUserCounter(int inboxType, List<Conversation> conversations, ResultCallback<List<Conversation>> callback) {
        new BroadcastUserCounterCommand(callback).count(inboxType, conversations);
    }

    /**
     * A NEW_BROADCAST_MSG_NOTIFY push: its valid messages go to the observers as one batch, and
     * the conversation's cursor moves on to the push's next cursor.
     */
    void onNewMessages(BroadcastRecvMessageResponseBody body) {
        List<ChatMessage> messages = new ArrayList<>();
        for (MessageBody item : body.messages) {
            if (MessageChecker.isValid(item)) {
                messages.add(MessageFactory.create(item.ext.get("s:client_message_id"), null, item, true, true));
            }
        }
        if (messages.isEmpty() || body.next_cursor == null) {
            return;
        }
        ChatMessage first = messages.get(0);
        long shortId = first.getConversationShortId();
        if (body.next_cursor > getCursor(shortId)) {
            setCursor(shortId, body.next_cursor);
        }
        BroadcastBatch batch = new BroadcastBatch(messages, first.getIndex(), body.next_cursor, shortId, first.getConversationId());
        for (PageDataListener observer : observers) {
            observer.onPageData(batch);
        }
    }

    public void addObserver(PageDataListener listener) {
        observers.add(listener);
    }

    public void removeObserver(PageDataListener listener) {
        observers.remove(listener);
    }

    public long getCursor(long shortId) {
        Long cursor = cursors.get(shortId);
        return cursor == null ? 0 : cursor;
    }

    public void setCursor(long shortId, long cursor) {
        cursors.put(shortId, cursor);
    }

    public void saveInnerCursor(long shortId, long cursor) {
        setCursor(shortId, cursor);
    }
}
