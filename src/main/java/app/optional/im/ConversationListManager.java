/*
 * Keeps named data sources, each a list of inbox types, and for each one the order of its visible
 * conversation ids as last seen. When a conversation changes, every data source holding its inbox
 * rebuilds its list and compares it with that snapshot, so observers learn whether the order moved
 * as well as which conversation changed. Observers registered under a data source hear only about
 * its inboxes, while simple observers hear every conversation and member update. Concurrent maps
 * and copy-on-write sets let observers register while notifications are iterating.
 */
package app.optional.im;

import android.text.TextUtils;

import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleConversationObserver;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The conversation lists by data source (a set of inboxes; "dataSource_all" is every inbox) and
 * their observers, told when a list, a conversation or its members change.
 */
public class ConversationListManager {
    private static final ConversationListManager INSTANCE = new ConversationListManager();

    public static ConversationListManager getInstance() {
        return INSTANCE;
    }

    private final Map<String, Set<IIMSimpleConversationObserver>> observers = new ConcurrentHashMap<>();
    private final Set<IIMSimpleConversationObserver> simpleObservers = new CopyOnWriteArraySet<>();
    private final Map<String, List<Long>> dataSources = new ConcurrentHashMap<>();
    private final Map<String, List<String>> lastIds = new ConcurrentHashMap<>();

    public String initWithInboxes(List<Long> inboxes) {
        if (inboxes == null || inboxes.isEmpty()) {
            return null;
        }
        // The id is built from the inboxes in the order given, so [0, 2] gives "dataSource_0_2"
        // and [2, 0] gives a different source; calling again with the same list replaces the
        // stored list and its snapshot.
        String dataSourceId = "dataSource_" + TextUtils.join("_", inboxes);
        dataSources.put(dataSourceId, new ArrayList<>(inboxes));
        // Taking the snapshot here means the first update is compared against the list as it stood
        // at init, not against nothing.
        lastIds.put(dataSourceId, ids(getConversations(dataSourceId)));
        return dataSourceId;
    }

    /** the visible conversations of the data source, the latest updated first; null for an unknown one */
    public List<Conversation> getConversations(String dataSourceId) {
        List<Long> inboxes = dataSources.get(dataSourceId);
        // An unregistered id yields null, except "dataSource_all", which goes on and passes null
        // inboxes to the DAO.
        if (inboxes == null && !"dataSource_all".equals(dataSourceId)) {
            return null;
        }
        List<Conversation> visible = new ArrayList<>();
        for (Conversation conversation : ConversationDao.getConversations(inboxes)) {
            // The SDK callback decides visibility, so a conversation hidden there never shows up
            // in any list or snapshot.
            if (ImManager.getImCallback().isConversationVisible(conversation)) {
                visible.add(conversation);
            }
        }
        return visible;
    }

    /** the list is kept in its stored order, latest updated first, whether sorting is asked or not */
    public List<IMConversation> getConversationList(String dataSourceId, boolean sort) {
        List<Conversation> conversations = getConversations(dataSourceId);
        if (conversations == null) {
            return null;
        }
        List<IMConversation> list = new ArrayList<>();
        for (Conversation conversation : conversations) {
            list.add(ImModelConverter.toConversation(conversation));
        }
        return list;
    }

    /** a conversation changed: each data source holding its inbox is told, its list first if that changed */
    public void onConversationUpdated(Conversation conversation) {
        for (Map.Entry<String, List<Long>> source : dataSources.entrySet()) {
            // The cast matters because the list holds Long values; an int boxed to Integer would
            // never equal them, and contains would always be false.
            if (!source.getValue().contains((long) conversation.getInboxType())) {
                continue;
            }
            List<String> before = lastIds.get(source.getKey());
            List<String> after = ids(getConversations(source.getKey()));
            // The snapshot is replaced before anyone is notified, so the next update compares
            // against this list.
            lastIds.put(source.getKey(), after);
            for (IIMSimpleConversationObserver observer : observersOf(source.getKey())) {
                // Only a change in id order fires a list change: [a, b] becoming [b, a] does, but
                // a draft edit that leaves the order alone fires only onConversationUpdate. Each
                // observer gets the list change before its update.
                if (!after.equals(before)) {
                    observer.onConversationListChange(before, after);
                }
                observer.onConversationUpdate(conversation.getConversationId());
            }
        }
        for (IIMSimpleConversationObserver observer : simpleObservers) {
            observer.onConversationUpdate(conversation.getConversationId());
        }
    }

    /**
     * Member updates need no snapshot, so they only go to the sources holding the inbox and to the
     * simple observers.
     */
    public void onMembersUpdated(String conversationId, int inboxType) {
        for (Map.Entry<String, List<Long>> source : dataSources.entrySet()) {
            if (source.getValue().contains((long) inboxType)) {
                for (IIMSimpleConversationObserver observer : observersOf(source.getKey())) {
                    observer.onMemberUpdate(conversationId);
                }
            }
        }
        for (IIMSimpleConversationObserver observer : simpleObservers) {
            observer.onMemberUpdate(conversationId);
        }
    }

    private Set<IIMSimpleConversationObserver> observersOf(String dataSourceId) {
        Set<IIMSimpleConversationObserver> set = observers.get(dataSourceId);
        // An empty set for a source nobody observes lets the callers loop without a null check.
        return set != null ? set : new CopyOnWriteArraySet<>();
    }

    private static List<String> ids(List<Conversation> conversations) {
        List<String> ids = new ArrayList<>();
        // A null list, as from an unknown source, gives an empty id list rather than null.
        if (conversations != null) {
            for (Conversation conversation : conversations) {
                ids.add(conversation.getConversationId());
            }
        }
        return ids;
    }

    public void registerObserver(String dataSourceId, IIMSimpleConversationObserver observer) {
        // computeIfAbsent creates the set at most once per source, and because it is a set,
        // registering the same observer twice has no further effect.
        observers.computeIfAbsent(dataSourceId, id -> new CopyOnWriteArraySet<>()).add(observer);
    }

    public void unregisterObserver(String dataSourceId, IIMSimpleConversationObserver observer) {
        Set<IIMSimpleConversationObserver> set = observers.get(dataSourceId);
        // Unregistering from an unknown source does nothing, and an emptied set stays in the map.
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
        // Once the sources are dropped, getConversations returns null for their ids until
        // initWithInboxes runs again.
        dataSources.clear();
        lastIds.clear();
    }
}
