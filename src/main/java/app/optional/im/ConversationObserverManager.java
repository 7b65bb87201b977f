package app.optional.im;

import com.bytedance.ttgame.module.im.api.observer.IIMConversationObserver;

/**
 * The observers of conversation changes (IM part 3).
 */
public class ConversationObserverManager {
    public static void register(IIMConversationObserver observer) {
        throw new UnsupportedOperationException("IM part 3");
    }

    public static void unregister(IIMConversationObserver observer) {
        throw new UnsupportedOperationException("IM part 3");
    }
}
