package app.optional.im;

import java.util.Collections;
import java.util.List;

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

    public void notifyRecalled(ChatMessage message) {
        MessageListener current = listener;
        if (current != null) {
            current.onRecallMessage(message);
        }
        MessageModel.onEvent(Collections.singletonList(message), window -> window.onRecallMessage(message));
    }

    public void notifyAdded(int code, ChatMessage message) {
        MessageListener current = listener;
        if (current != null) {
            current.onAddMessage(code, message);
        }
        MessageModel.onEvent(Collections.singletonList(message), window -> window.onAddMessage(code, message));
    }

    public void notifySent(int code, ChatMessage message) {
        MessageListener current = listener;
        if (current != null) {
            current.onSendMessage(code, message, null);
        }
        MessageModel.onEvent(Collections.singletonList(message), window -> window.onSendMessage(code, message, null));
    }

    /** messages of one conversation that the user has not had yet */
    public void notifyReceived(List<ChatMessage> messages, int source) {
        MessageListener current = listener;
        if (current != null) {
            current.onGetMessage(messages, source);
        }
        MessageModel.onEvent(messages, window -> window.onGetMessage(messages, source));
    }

    public void notifyUpdated(ChatMessage message) {
        MessageListener current = listener;
        if (current != null) {
            current.onUpdateMessage(Collections.singletonList(message));
        }
        MessageModel.onEvent(Collections.singletonList(message), window -> window.onUpdateMessage(Collections.singletonList(message)));
    }

    public void notifyDeleted(ChatMessage message) {
        MessageListener current = listener;
        if (current != null) {
            current.onDelMessage(message);
        }
        MessageModel.onDeleted(message);
    }
}
