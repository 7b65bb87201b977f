package app.optional.im;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The logged-in user's message cursor per inbox: the index of the last message pulled.
 */
public final class InboxCursorCache {
    private static final InboxCursorCache INSTANCE = new InboxCursorCache();

    private final Map<Integer, Long> cursors = new ConcurrentHashMap<>();

    private InboxCursorCache() {
    }

    public static InboxCursorCache getInstance() {
        return INSTANCE;
    }

    public long getCursor(int inboxType) {
        Long cursor = cursors.get(inboxType);
        return cursor == null ? 0 : cursor;
    }

    public void setCursor(int inboxType, long cursor) {
        cursors.put(inboxType, cursor);
    }

    public void clear() {
        cursors.clear();
    }
}
