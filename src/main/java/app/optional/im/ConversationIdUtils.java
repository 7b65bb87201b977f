package app.optional.im;

/**
 * Conversation ids and the uids they carry (IM part 3).
 */
public class ConversationIdUtils {
    public static long getUid(String conversationId) {
        throw new UnsupportedOperationException("IM part 3");
    }
}
