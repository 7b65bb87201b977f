package app.optional.im;

import java.util.List;

/**
 * The user's conversations: local lookups, fetches from the server, read state and updates.
 */
public class ConversationManager {
    private static final ConversationManager INSTANCE = new ConversationManager();

    public static ConversationManager getInstance() {
        return INSTANCE;
    }

    public Conversation getConversation(String conversationId) {
        return ConversationDao.getConversation(conversationId);
    }

    /** the stored conversation (null when unknown), read off the main thread */
    public void getConversationAsync(String conversationId, ResultCallback<Conversation> callback) {
        AsyncExecutor.execute(new AsyncTask<Conversation>() {
            @Override
            public Conversation compute() {
                return ConversationDao.getConversation(conversationId);
            }
        }, new TaskCallback<Conversation>() {
            @Override
            public void onResult(Conversation conversation) {
                callback.onResult(conversation);
            }
        });
    }

    /** the conversation of that short id, from the server, stored */
    public void fetchConversation(int inboxType, long shortId, ResultCallback<Conversation> callback) {
        SyncManager.getInstance().fetchConversationFromServer(inboxType, null, shortId, 0, callback);
    }

    /** each stored conversation is read again from the server and stored */
    public void syncConversations() {
        for (Conversation conversation : ConversationDao.getConversations(null)) {
            SyncManager.getInstance().updateConversation(conversation.getConversationId(), new ResultCallback<Conversation>() { });
        }
    }

    /** every message of the conversation read: locally, then on the server */
    public void markRead(String conversationId) {
        Conversation conversation = getConversation(conversationId);
        if (conversation != null) {
            markReadIndex(conversationId, conversation.getLastMessageIndex());
        }
    }

    /** the messages up to the index read; the unread count drops to those after it */
    public void markReadIndex(String conversationId, long index) {
        Conversation conversation = getConversation(conversationId);
        if (conversation == null) {
            return;
        }
        conversation.setReadIndex(Math.max(conversation.getReadIndex(), index));
        conversation.setUnreadCount(Math.max(0, conversation.getLastMessageIndex() - conversation.getReadIndex()));
        ConversationDao.updateConversation(conversation);
        onUpdateConversation(conversation, 3);
        SyncManager.getInstance().markRead(conversationId);
    }

    /** the conversation's messages deleted: nothing left to show or to read */
    public void clearMessages(String conversationId, ResultCallback<Boolean> callback) {
        Conversation conversation = getConversation(conversationId);
        if (conversation == null) {
            MsgOpError error = new MsgOpError();
            error.statusCode = SyncManager.CONVERSATION_UNKNOWN;
            callback.onError(error);
            return;
        }
        MessageProcessor.deleteMessages(conversationId);
        conversation.setMinIndex(conversation.getLastMessageIndex());
        conversation.setReadIndex(conversation.getLastMessageIndex());
        conversation.setUnreadCount(0);
        conversation.setLastMessage(null);
        ConversationDao.updateConversation(conversation);
        onUpdateConversation(conversation, 4);
        callback.onResult(true);
    }

    public void onUpdateConversation(Conversation conversation, int reason) {
        if (conversation != null) {
            ConversationListManager.getInstance().onConversationUpdated(conversation);
        }
    }

    public void onRemoveMembers(List<Participant> participants) {
        if (participants != null && !participants.isEmpty()) {
            String conversationId = participants.get(0).getConversationId();
            Conversation conversation = getConversation(conversationId);
            ConversationListManager.getInstance().onMembersUpdated(conversationId,
                    conversation == null ? 0 : conversation.getInboxType());
        }
    }
}
