package app.optional.im;

/**
 * The local store of conversations (IM part 3).
 */
public class ConversationDao {
    public static Boolean deleteConversationLocal(String conversationId) {
        throw new UnsupportedOperationException("IM part 3");
    }

    public static Conversation getConversation(String conversationId) {
        throw new UnsupportedOperationException("IM part 3");
    }

    public static boolean updateConversation(Conversation conversation) {
        throw new UnsupportedOperationException("IM part 3");
    }
}
