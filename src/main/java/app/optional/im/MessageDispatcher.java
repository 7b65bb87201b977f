package app.optional.im;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * Hands message events to the one listener set (the broadcast listener while logged in) and to the
 * open message window of the message's conversation.
 */
public class MessageDispatcher {
    private static final MessageDispatcher INSTANCE = new MessageDispatcher();

    private volatile MessageListener listener;

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    public void setListener(MessageListener messageListener) {
        listener = messageListener;
    }

    private void tellListener(Consumer<MessageListener> event) {
        MessageListener current = listener;
        if (current != null) {
            event.accept(current);
        }
    }

    /** the listener and the window of the messages' conversation hear the same event */
    private void dispatch(List<ChatMessage> messages, Consumer<MessageListener> event) {
        tellListener(event);
        MessageModel.onEvent(messages, event);
    }

    public void notifyRecalled(ChatMessage message) {
        dispatch(Collections.singletonList(message), current -> current.onRecallMessage(message));
    }

    public void notifyAdded(int code, ChatMessage message) {
        dispatch(Collections.singletonList(message), current -> current.onAddMessage(code, message));
    }

    public void notifySent(int code, ChatMessage message) {
        dispatch(Collections.singletonList(message), current -> current.onSendMessage(code, message, null));
    }

    /** messages of one conversation that the user has not had yet */
    public void notifyReceived(List<ChatMessage> messages, int source) {
        dispatch(messages, current -> current.onGetMessage(messages, source));
    }

    public void notifyUpdated(ChatMessage message) {
        dispatch(Collections.singletonList(message), current -> current.onUpdateMessage(Collections.singletonList(message)));
    }

    public void notifyDeleted(ChatMessage message) {
        tellListener(current -> current.onDelMessage(message));
        MessageModel.onDeleted(message);
    }

    /** every message of the conversation deleted */
    public void notifyCleared(String conversationId) {
        tellListener(current -> current.onClearMessage(conversationId, true));
        MessageModel.onCleared(conversationId);
    }
}
