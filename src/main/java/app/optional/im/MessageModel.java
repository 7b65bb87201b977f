package app.optional.im;

import java.util.List;

/**
 * One conversation's message window, and the message operations (IM part 4).
 */
public class MessageModel {
    public MessageModel(String conversationId) {
        throw new UnsupportedOperationException("IM part 4");
    }

    public static void addMessage(ChatMessage message) {
        throw new UnsupportedOperationException("IM part 4");
    }

    public static void addMessage(ChatMessage message, ResultCallback<ChatMessage> callback) {
        throw new UnsupportedOperationException("IM part 4");
    }

    public static void sendMessage(ChatMessage message, ResultCallback<ChatMessage> callback) {
        throw new UnsupportedOperationException("IM part 4");
    }

    public static void recallMessage(ChatMessage message, ResultCallback<ChatMessage> callback) {
        throw new UnsupportedOperationException("IM part 4");
    }

    public static void deleteMessage(ChatMessage message, boolean localOnly, ResultCallback<ChatMessage> callback) {
        throw new UnsupportedOperationException("IM part 4");
    }

    public Conversation getConversation() {
        throw new UnsupportedOperationException("IM part 4");
    }

    public List<ChatMessage> getMessages() {
        throw new UnsupportedOperationException("IM part 4");
    }

    public MessageListener getPageDataListener() {
        throw new UnsupportedOperationException("IM part 4");
    }

    public void setObserver(MessageListener observer) {
        throw new UnsupportedOperationException("IM part 4");
    }

    public void setPageSize(int pageSize) {
        throw new UnsupportedOperationException("IM part 4");
    }

    public void loadLatest() {
        throw new UnsupportedOperationException("IM part 4");
    }

    public void loadFromIndex(long index, int offset) {
        throw new UnsupportedOperationException("IM part 4");
    }

    public void loadOlder() {
        throw new UnsupportedOperationException("IM part 4");
    }

    public void loadNewer() {
        throw new UnsupportedOperationException("IM part 4");
    }

    public void pause() {
        throw new UnsupportedOperationException("IM part 4");
    }

    public void resume() {
        throw new UnsupportedOperationException("IM part 4");
    }

    public void destroy() {
        throw new UnsupportedOperationException("IM part 4");
    }
}
