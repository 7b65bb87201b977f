package app.optional.im;

/**
 * Pulls, stores and updates messages (IM part 4).
 */
public class MessageProcessor {
    public static void pullMessages(int inboxType, int reason, Runnable onCaughtUp) {
        throw new UnsupportedOperationException("IM part 4");
    }

    public static ChatMessage getMessageByUuid(String uuid) {
        throw new UnsupportedOperationException("IM part 4");
    }

    public static Boolean updateMessage(ChatMessage message) {
        throw new UnsupportedOperationException("IM part 4");
    }
}
