package app.optional.im;

/**
 * Hands message events to the one listener set (the broadcast listener while logged in).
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
    }
}
