package app.optional.im;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The broadcast hub: its observers; sends and pages of broadcast conversations, their user counts
 * and cursors (IM part 5).
 */
public class CursorStore {
    private static final CursorStore INSTANCE = new CursorStore();

    public static CursorStore getInstance() {
        return INSTANCE;
    }

    public static long lastCursor;

    private final Set<PageDataListener> observers = new CopyOnWriteArraySet<>();

    public static void sendBroadcastMessage(int inboxType, ChatMessage message, ResultCallback<ChatMessage> callback) {
        throw new UnsupportedOperationException("IM part 5");
    }

    public static void fetchBroadcastPage(int inboxType, long shortId, long cursor, long limit, boolean desc, ResultCallback<BroadcastBatch> callback) {
        throw new UnsupportedOperationException("IM part 5");
    }

    public static void broadcastUserCounter(int inboxType, List<Conversation> conversations, ResultCallback<List<Conversation>> callback) {
        throw new UnsupportedOperationException("IM part 5");
    }

    public void addObserver(PageDataListener listener) {
        observers.add(listener);
    }

    public void removeObserver(PageDataListener listener) {
        observers.remove(listener);
    }

    public long getCursor(long shortId) {
        throw new UnsupportedOperationException("IM part 5");
    }

    public void setCursor(long shortId, long cursor) {
        throw new UnsupportedOperationException("IM part 5");
    }

    public void saveInnerCursor(long shortId, long cursor) {
        throw new UnsupportedOperationException("IM part 5");
    }
}
