/*
 * Pulls messages of a broadcast conversation from the server, either one reverse page at a time or
 * as a chain of forward pages delivered as one batch. pullMessages stores the pull settings on the
 * instance, marks forward pulls in a static map shared by every instance, and sends the
 * conversation id as the only request argument. handleResponse reads that argument back and
 * converts the message bodies. For a forward pull it calls pullMessages again while has_more is
 * set, and on the last page it delivers the gathered list, clears the flag and advances the stored
 * cursor. It acknowledges every response, with success or failure.
 */
package app.optional.im;

import com.bytedance.im.core.proto.BroadcastRecvMessageRequestBody;
import com.bytedance.im.core.proto.BroadcastRecvMessageResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class BroadcastRecvHandler extends BaseCommand<BroadcastBatch> {

    /**
     * Gathers forward pages across chained requests: created on the first forward page, and reset
     * to null after delivery or failure.
     */
    private List<ChatMessage> cachedMessages;
    private int inboxType;
    private boolean reverse;
    private long conversationId;
    private long limit;
    /**
     * Keyed by conversation id: true while a forward pull is in flight and false once it ends; a
     * new forward pull that is not a continuation is refused while it is true.
     */
    private static final Map<Long, Boolean> pullingConversations = new ConcurrentHashMap<>();

    BroadcastRecvHandler(ResultCallback<BroadcastBatch> callback) {
        super(IMCMD.BROADCAST_RECV_MESSAGE.getValue(), callback);
    }

    @Override
    protected boolean isCacheable() {
        return true;
    }

    @Override
    protected void handleResponse(IMResult result, Runnable originalCallback) {
        boolean success = result.isSuccess() && isValidResponse(result);
        // This element is the conversation id boxed into the request arguments by pullMessages, so
        // the cast depends on that array layout.
        long conversationShortId = (long) result.getRequestArgs()[0];
        if (success) {
            BroadcastRecvMessageResponseBody body = result.getResponse().body.broadcast_recv_message_body;
            List<ChatMessage> messages = toMessages(body.messages);
            // The key comes from the first converted message and is the empty string when the page
            // is null or empty.
            String lastMsgConversationKey = (messages == null || messages.isEmpty()) ? "" : messages.get(0).getConversationId();
            if (reverse) {
                // Reverse pages skip the cache and are delivered one per response, with a recent
                // cursor of 0.
                dispatchResult(messages, body.next_cursor, true, lastMsgConversationKey, conversationShortId, 0);
            } else {
                if (cachedMessages == null) {
                    cachedMessages = new ArrayList<>();
                }
                if (messages != null) {
                    cachedMessages.addAll(messages);
                }
                if (body.has_more) {
                    // keep pulling; the pulling flag stays set until the last page arrives
                    pullMessages(inboxType, conversationId, body.next_cursor, limit, false, true);
                } else {
                    // The cursor is read before it is updated, so the batch carries the value
                    // stored before this pull; with 40 stored and next_cursor 55, the batch gets
                    // 40 and the store becomes 55. A smaller next_cursor leaves the store
                    // unchanged.
                    long recentCursor = CursorStore.getInstance().getCursor(conversationId);
                    dispatchResult(cachedMessages, body.next_cursor, false, lastMsgConversationKey, conversationShortId, recentCursor);
                    cachedMessages = null;
                    pullingConversations.put(conversationShortId, false);
                    if (body.next_cursor > recentCursor) {
                        CursorStore.getInstance().setCursor(conversationId, body.next_cursor);
                    }
                }
            }
            AckSender.create(result, true).send();
        } else {
            handleFailure(result);
            AckSender.create(result, false).send();
            // A failed forward pull drops its partial pages; only forward pulls hold the flag.
            cachedMessages = null;
            if (!reverse) {
                pullingConversations.put(conversationShortId, false);
            }
        }

    }

    @Override
    protected boolean isValidResponse(IMResult result) {
        return result.getResponse().body != null && result.getResponse().body.broadcast_recv_message_body != null;
    }

    public void pullMessages(int inboxType, long conversationId, long cursor, long limit, boolean reverse, boolean isPullAgain) {
        // containsKey is checked first so that get never unboxes a missing entry. isPullAgain lets
        // a chained continuation pass the flag that its own first page set. A refused pull
        // delivers error code -1020 instead of sending a request.
        if (!isPullAgain && !reverse && pullingConversations.containsKey(conversationId) && pullingConversations.get(conversationId)) {
            ImLogger.logDebug("BroadcastRecvMsgHandler is pulling ,cancel this request");
            deliver(MsgOpError.from(IMResult.fromErrorCode(-1020)));
            return;
        }
        if (!reverse) {
            pullingConversations.put(conversationId, true);
        }
        // handleResponse takes reverse, conversationId, limit and inboxType from these fields
        // rather than from the response, so they reflect the latest pullMessages call on this
        // instance.
        this.inboxType = inboxType;
        this.reverse = reverse;
        this.conversationId = conversationId;
        this.limit = limit;
        BroadcastRecvMessageRequestBody requestBody = new BroadcastRecvMessageRequestBody.Builder()
                .conversation_id(String.valueOf(conversationId))
                .conversation_short_id(conversationId)
                .conversation_type(ImConstants.ConversationType.BROADCAST)
                .cursor(cursor)
                .limit(limit)
                .reverse(reverse)
                .build();

        RequestBody body = new RequestBody.Builder()
                .broadcast_recv_message_body(requestBody)
                .build();
        sendRequest(inboxType, body, null, new Object[]{this.conversationId});
    }

    private List<ChatMessage> toMessages(List<MessageBody> bodies) {
        if (bodies == null) return null;
        List<ChatMessage> result = new ArrayList<>();
        for (MessageBody item : bodies) {
            // Invalid bodies are dropped, so the list can be shorter than the input, or empty but
            // not null.
            if (!MessageChecker.isValid(item)) {
                continue;
            }
            // The client message id comes from this ext entry and is null when ext or the key is
            // absent.
            String clientMsgId = item.ext != null && item.ext.containsKey("s:client_message_id") ? item.ext.get("s:client_message_id") : null;
            result.add(MessageFactory.create(clientMsgId, null, item, false, true));
        }
        return result;

    }

    private long messageIndex(ChatMessage message) {
        return message == null ? 0 : message.getIndex();
    }

    /**
     * In reverse, index is the server cursor and nextLoadableIndex is the last message's index.
     * Going forward, index is the first message's index and nextLoadableIndex is the cursor. A
     * null or empty list leaves the message-derived value at 0.
     */
    private void dispatchResult(List<ChatMessage> messages, long nextCursor, boolean reverse, String lastMsgConversationKey, Long conversationShortId, long recentCursor) {
        long nextLoadableIndex = 0;
        long index = 0;
        if (reverse) {
            if (messages != null && !messages.isEmpty()) {
                nextLoadableIndex = messageIndex(messages.get(messages.size() - 1));
            }
            index = nextCursor;
        } else {
            if (messages != null && !messages.isEmpty()) {
                index = messageIndex(messages.get(0));
            }
            nextLoadableIndex = nextCursor;
        }
        BroadcastBatch batch = new BroadcastBatch(messages, index, nextLoadableIndex, conversationShortId, lastMsgConversationKey);
        batch.recentCursor = recentCursor;
        deliver(batch);
    }
}
