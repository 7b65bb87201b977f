/*
 * Writes a conversation's draft or local ext on AsyncExecutor by reading the stored conversation,
 * changing it and writing it back. Once the write finishes, the callback passes the changed
 * conversation to ConversationManager.onUpdateConversation with reason 0, so data-source observers
 * hear of it. An unknown conversation id changes nothing and notifies no one. getShortId reads
 * synchronously on the caller's thread.
 */
package app.optional.im;

import java.util.Map;

/**
 * Drafts and local ext of conversations in the local store.
 */
public class DraftStore {
    public static void saveDraft(String draft, String conversationId) {
        AsyncExecutor.execute(new AsyncTask<Conversation>() {
            @Override
            public Conversation compute() {
                Conversation conversation = ConversationDao.getConversation(conversationId);
                if (conversation != null) {
                    conversation.setDraftContent(draft);
                    // The draft time is stamped on every save, including when the draft is null or
                    // empty.
                    conversation.setDraftTime(System.currentTimeMillis());
                    ConversationDao.updateConversation(conversation);
                }
                // A null return for an unknown id is what makes the callback skip notifying.
                return conversation;
            }
        }, new TaskCallback<Conversation>() {
            @Override
            public void onResult(Conversation conversation) {
                if (conversation != null) {
                    ConversationManager.getInstance().onUpdateConversation(conversation, 0);
                }
            }
        });
    }

    public static void setLocalExt(String conversationId, Map<String, String> ext, Runnable done) {
        AsyncExecutor.execute(new AsyncTask<Conversation>() {
            @Override
            public Conversation compute() {
                Conversation conversation = ConversationDao.getConversation(conversationId);
                if (conversation != null) {
                    conversation.setLocalExt(ext);
                    ConversationDao.updateConversation(conversation);
                }
                return conversation;
            }
        }, new TaskCallback<Conversation>() {
            @Override
            public void onResult(Conversation conversation) {
                if (conversation != null) {
                    ConversationManager.getInstance().onUpdateConversation(conversation, 0);
                    // done runs only after a stored conversation was written and announced; for an
                    // unknown id it never runs.
                    if (done != null) {
                        done.run();
                    }
                }
            }
        });
    }

    /** the stored conversation's short id, or 0 */
    public static long getShortId(String conversationId) {
        Conversation conversation = ConversationDao.getConversation(conversationId);
        // 0 stands for a conversation that is not stored.
        return conversation == null ? 0 : conversation.getConversationShortId();
    }
}
