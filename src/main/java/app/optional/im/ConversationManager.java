package app.optional.im;

import java.util.List;

/**
 * The user's conversations: local lookups, fetches from the server, read state and updates (IM part 3).
 */
public class ConversationManager {
    private static final ConversationManager INSTANCE = new ConversationManager();

    public static ConversationManager getInstance() {
        return INSTANCE;
    }

    public Conversation getConversation(String conversationId) {
        throw new UnsupportedOperationException("IM part 3");
    }

    public void getConversationAsync(String conversationId, ResultCallback<Conversation> callback) {
        throw new UnsupportedOperationException("IM part 3");
    }

    public void fetchConversation(int inboxType, long shortId, ResultCallback<Conversation> callback) {
        throw new UnsupportedOperationException("IM part 3");
    }

    public void syncConversations() {
        throw new UnsupportedOperationException("IM part 3");
    }

    public void markRead(String conversationId) {
        throw new UnsupportedOperationException("IM part 3");
    }

    public void markReadIndex(String conversationId, long index) {
        throw new UnsupportedOperationException("IM part 3");
    }

    public void clearMessages(String conversationId, ResultCallback<Boolean> callback) {
        throw new UnsupportedOperationException("IM part 3");
    }

    public void onUpdateConversation(Conversation conversation, int reason) {
        throw new UnsupportedOperationException("IM part 3");
    }

    public void onRemoveMembers(List<Participant> participants) {
        throw new UnsupportedOperationException("IM part 3");
    }
}
