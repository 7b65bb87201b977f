package app.optional.im;

import com.bytedance.ttgame.module.im.api.listener.ConversationOpListener;
import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;

/**
 * Turns the result of a conversation operation into the listener's op result and conversation;
 * with an action name, the operation's cost and rate are reported under it.
 */
public class ConversationOpCallback implements ResultCallback<Conversation> {
    private final ConversationOpListener listener;
    private final long startTime = System.currentTimeMillis();
    private String actionName;

    public ConversationOpCallback(ConversationOpListener listener) {
        this.listener = listener;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public void onResult(Conversation conversation) {
        if (listener != null) {
            listener.onResult(new ConversationOpResult(0), ImModelConverter.toConversation(conversation));
        }
        if (actionName != null) {
            ImMonitor.monitorCostAndRate(actionName, true, System.currentTimeMillis() - startTime, null);
        }
    }

    @Override
    public void onError(MsgOpError error) {
        if (listener != null) {
            listener.onResult(ImModelConverter.toConversationOpResult(error), null);
        }
        if (actionName != null) {
            ImMonitor.monitorRequestError(actionName, error, System.currentTimeMillis() - startTime);
        }
    }
}
