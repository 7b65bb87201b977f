package app.optional.im;

import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleConversationObserver;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The conversation lists by data source (a set of inboxes; IM part 3) and their observers.
 */
public class ConversationListManager {
    private static final ConversationListManager INSTANCE = new ConversationListManager();

    public static ConversationListManager getInstance() {
        return INSTANCE;
    }

    private final Map<String, Set<IIMSimpleConversationObserver>> observers = new ConcurrentHashMap<>();
    private final Set<IIMSimpleConversationObserver> simpleObservers = new CopyOnWriteArraySet<>();

    public String initWithInboxes(List<Long> inboxes) {
        throw new UnsupportedOperationException("IM part 3");
    }

    public List<Conversation> getConversations(String dataSourceId) {
        throw new UnsupportedOperationException("IM part 3");
    }

    public List<IMConversation> getConversationList(String dataSourceId, boolean sort) {
        throw new UnsupportedOperationException("IM part 3");
    }

    public void registerObserver(String dataSourceId, IIMSimpleConversationObserver observer) {
        observers.computeIfAbsent(dataSourceId, id -> new CopyOnWriteArraySet<>()).add(observer);
    }

    public void unregisterObserver(String dataSourceId, IIMSimpleConversationObserver observer) {
        Set<IIMSimpleConversationObserver> set = observers.get(dataSourceId);
        if (set != null) {
            set.remove(observer);
        }
    }

    public void registerSimpleObserver(IIMSimpleConversationObserver observer) {
        simpleObservers.add(observer);
    }

    public void unregisterSimpleObserver(IIMSimpleConversationObserver observer) {
        simpleObservers.remove(observer);
    }

    public void clear() {
        observers.clear();
        simpleObservers.clear();
    }
}
