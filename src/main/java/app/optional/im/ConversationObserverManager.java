package app.optional.im;

import com.bytedance.ttgame.module.im.api.observer.IIMConversationObserver;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The observers of conversation changes (the older observer type, which has no callbacks).
 */
public class ConversationObserverManager {
    private static final Set<IIMConversationObserver> OBSERVERS = new CopyOnWriteArraySet<>();

    public static void register(IIMConversationObserver observer) {
        if (observer != null) {
            OBSERVERS.add(observer);
        }
    }

    public static void unregister(IIMConversationObserver observer) {
        OBSERVERS.remove(observer);
    }
}
