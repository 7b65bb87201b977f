package app.optional.im;

import java.util.List;

/**
 * One page of a broadcast conversation's messages: the messages, the index of the first, the
 * cursor to go on from, the conversation (short id and id) and the cursor held before the pull.
 */
public class BroadcastBatch {
    public List<ChatMessage> messages;
    public long startIndex;
    public long nextCursor;
    public long conversationShortId;
    public String conversationId;
    public long recentCursor;

    public BroadcastBatch(List<ChatMessage> messages, long startIndex, long nextCursor, long conversationShortId, String conversationId) {
        this.messages = messages;
        this.startIndex = startIndex;
        this.nextCursor = nextCursor;
        this.conversationShortId = conversationShortId;
        this.conversationId = conversationId;
    }
}
