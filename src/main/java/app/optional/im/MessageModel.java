/*
 * The static methods run store writes on AsyncExecutor. Once a write succeeds, they report through
 * MessageDispatcher, which calls back into onEvent, onDeleted and onCleared to update the
 * conversation's open window. Each window registers itself by conversation id in a shared map and
 * leaves it on destroy. A window guards its list by synchronizing on the list itself and hands
 * readers a copy. Page loads also run asynchronously, keyed by order index, and their results are
 * merged into the list and re-sorted before the observer is told.
 */
package app.optional.im;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * One conversation's message window, and the message operations. The window holds a page of the
 * conversation's stored messages in their order, loads the latest page, a page from an index, or
 * the pages before and after it, and takes in the messages added, sent, received, updated and
 * deleted meanwhile; its observer hears of each change unless the window is paused.
 */
public class MessageModel {
    /**
     * The map is keyed by conversation id. A second window for the same id replaces the first in
     * the map.
     */
    private static final Map<String, MessageModel> WINDOWS = new ConcurrentHashMap<>();

    private final String conversationId;
    private final List<ChatMessage> messages = new ArrayList<>();
    private volatile MessageListener observer;
    /**
     * Each load reads this value once, so a change applies from the next page onward.
     */
    private volatile int pageSize = 20;
    private volatile boolean paused;

    public MessageModel(String conversationId) {
        this.conversationId = conversationId;
        // Registration happens in the constructor, so events for this conversation fill the list
        // before any observer is set, and nobody is told of them.
        WINDOWS.put(conversationId, this);
    }

    public static void addMessage(ChatMessage message) {
        addMessage(message, null);
    }

    /** stores the message (a new one after the conversation's last) and tells its window */
    public static void addMessage(ChatMessage message, ResultCallback<ChatMessage> callback) {
        AsyncExecutor.execute(new AsyncTask<Boolean>() {
            @Override
            public Boolean compute() {
                // Only a message with no order index gets one. It is one past the larger of the
                // last stored message's order index and the conversation's last order index. For
                // example, 7 and 9 give 10.
                if (message.getOrderIndex() == 0) {
                    ChatMessage last = MessageProcessor.lastMessage(message.getConversationId());
                    Conversation conversation = ConversationDao.getConversation(message.getConversationId());
                    message.setOrderIndex(Math.max(last == null ? 0 : last.getOrderIndex(),
                            conversation == null ? 0 : conversation.getLastMessageOrderIndex()) + 1);
                }
                // If updateMessage returns false, the callback gets error -3001 and nothing is
                // dispatched.
                return MessageProcessor.updateMessage(message);
            }
        }, new TaskCallback<Boolean>() {
            @Override
            public void onResult(Boolean stored) {
                if (!stored) {
                    if (callback != null) {
                        callback.onError(MsgOpError.from(IMResult.error(-3001)));
                    }
                    return;
                }
                // The listener and the window hear of the add first. Then the conversation is
                // refreshed with the value 2, and last the caller's callback runs.
                MessageDispatcher.getInstance().notifyAdded(0, message);
                ConversationManager.getInstance().onUpdateConversation(
                        ConversationManager.getInstance().getConversation(message.getConversationId()), 2);
                if (callback != null) {
                    callback.onResult(message);
                }
            }
        });
    }

    /** stores the message as sending, sends it to its conversation and stores the outcome */
    public static void sendMessage(ChatMessage message, ResultCallback<ChatMessage> callback) {
        Conversation conversation = ConversationManager.getInstance().getConversation(message.getConversationId());
        // With no known conversation, the callback gets error -1017 at once and nothing is stored.
        // Unlike addMessage, this method needs a non-null callback.
        if (conversation == null) {
            callback.onError(MsgOpError.from(IMResult.error(-1017)));
            return;
        }
        // The status is set before storing, so both the stored row and the add event show the
        // message as sending.
        message.setMsgStatus(ImConstants.MsgSendStatus.SENDING);
        addMessage(message, new ResultCallback<ChatMessage>() {
            @Override
            public void onResult(ChatMessage added) {
                // Sending starts only after the local store succeeds. A store failure goes
                // straight to the callback and nothing is sent.
                new SendMessageCommand(new ResultCallback<ChatMessage>() {
                    @Override
                    public void onResult(ChatMessage sent) {
                        // On success, the message the command returns is stored and dispatched
                        // with code 0.
                        MessageProcessor.updateMessage(sent);
                        MessageDispatcher.getInstance().notifySent(0, sent);
                        callback.onResult(sent);
                    }

                    @Override
                    public void onError(MsgOpError error) {
                        // On failure, the original message object is stored again and dispatched
                        // with the error's status code.
                        MessageProcessor.updateMessage(message);
                        MessageDispatcher.getInstance().notifySent(error.getStatusCode(), message);
                        callback.onError(error);
                    }
                }).sendMessage(conversation.getInboxType(), message);
            }

            @Override
            public void onError(MsgOpError error) {
                callback.onError(error);
            }
        });
    }

    public static void recallMessage(ChatMessage message, ResultCallback<ChatMessage> callback) {
        new RecallMessageCommand(callback).recall(message);
    }

    /** removes the message from the store (the server keeps no per-user deletions) */
    public static void deleteMessage(ChatMessage message, boolean localOnly, ResultCallback<ChatMessage> callback) {
        AsyncExecutor.execute(new AsyncTask<Boolean>() {
            @Override
            public Boolean compute() {
                return MessageProcessor.deleteMessage(message.getUuid());
            }
        }, new TaskCallback<Boolean>() {
            @Override
            public void onResult(Boolean deleted) {
                if (!deleted) {
                    // A failed delete reports error -1002 and dispatches nothing.
                    callback.onError(MsgOpError.from(IMResult.error(-1002)));
                    return;
                }
                MessageDispatcher.getInstance().notifyDeleted(message);
                ConversationManager.getInstance().onUpdateConversation(
                        ConversationManager.getInstance().getConversation(message.getConversationId()), 2);
                callback.onResult(message);
            }
        });
    }

    /** an event about messages of one conversation: its window takes them in and tells its observer */
    static void onEvent(List<ChatMessage> changed, Consumer<MessageListener> event) {
        // The first message's conversation chooses the window, so callers pass messages from a
        // single conversation. An empty list, or a conversation with no open window, is ignored.
        MessageModel window = changed.isEmpty() ? null : WINDOWS.get(changed.get(0).getConversationId());
        if (window == null) {
            return;
        }
        synchronized (window.messages) {
            for (ChatMessage message : changed) {
                // The match uses ChatMessage.equals. A matching message is replaced in place and
                // any other is appended. The list is then re-sorted by ChatMessage's natural
                // order.
                int position = window.messages.indexOf(message);
                if (position >= 0) {
                    window.messages.set(position, message);
                } else {
                    window.messages.add(message);
                }
            }
            Collections.sort(window.messages);
        }
        // The observer is told outside the lock.
        window.tell(event);
    }

    static void onDeleted(ChatMessage message) {
        MessageModel window = WINDOWS.get(message.getConversationId());
        if (window != null) {
            synchronized (window.messages) {
                window.messages.remove(message);
            }
            // Deletion and clearing bypass onEvent because they remove messages rather than merge
            // them.
            window.tell(observer -> observer.onDelMessage(message));
        }
    }

    static void onCleared(String conversationId) {
        MessageModel window = WINDOWS.get(conversationId);
        if (window != null) {
            synchronized (window.messages) {
                window.messages.clear();
            }
            window.tell(observer -> observer.onClearMessage(conversationId, true));
        }
    }

    private void tell(Consumer<MessageListener> event) {
        MessageListener current = observer;
        // While the window is paused, events still change the list but the observer hears nothing.
        if (current != null && !paused) {
            event.accept(current);
        }
    }

    public Conversation getConversation() {
        return ConversationManager.getInstance().getConversation(conversationId);
    }

    public List<ChatMessage> getMessages() {
        synchronized (messages) {
            // A copy is returned, so callers can iterate it while events change the window.
            return new ArrayList<>(messages);
        }
    }

    public MessageListener getPageDataListener() {
        return observer;
    }

    public void setObserver(MessageListener observer) {
        this.observer = observer;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void loadLatest() {
        // Long.MAX_VALUE as the older bound asks for the newest page, and first replaces the
        // window.
        load(Long.MAX_VALUE, true, true);
    }

    /** the page from offset messages before the index on */
    public void loadFromIndex(long index, int offset) {
        // For example, index 100 with offset 5 asks for the page after order index 94, and first
        // replaces the window.
        load(index - offset - 1, false, true);
    }

    public void loadOlder() {
        List<ChatMessage> current = getMessages();
        // An empty window falls back to the newest page.
        load(current.isEmpty() ? Long.MAX_VALUE : current.get(0).getOrderIndex(), true, false);
    }

    public void loadNewer() {
        List<ChatMessage> current = getMessages();
        // An empty window pages forward from order index 0, the start of the conversation.
        load(current.isEmpty() ? 0 : current.get(current.size() - 1).getOrderIndex(), false, false);
    }

    /** a page before or after the order index: a new window's first page, or one more page of it */
    private void load(long orderIndex, boolean older, boolean first) {
        // The page size is captured before the task runs, so a concurrent setPageSize cannot
        // change this load partway.
        int limit = pageSize;
        AsyncExecutor.execute(new AsyncTask<List<ChatMessage>>() {
            @Override
            public List<ChatMessage> compute() {
                List<ChatMessage> page = MessageProcessor.page(conversationId, orderIndex, older, limit);
                // Only first loads and older loads recompute the conversation's more flag. A newer
                // page adds to the end of a non-empty window.
                Conversation conversation = first || older ? ConversationDao.getConversation(conversationId) : null;
                if (conversation != null) { // whether the store holds a message before the window's first
                    // A one-message probe before the page's first order index decides the flag. An
                    // empty page sets it to false.
                    conversation.setMore(!page.isEmpty() && !MessageProcessor.page(conversationId, page.get(0).getOrderIndex(), true, 1).isEmpty());
                    ConversationDao.updateConversation(conversation);
                }
                return page;
            }
        }, new TaskCallback<List<ChatMessage>>() {
            @Override
            public void onResult(List<ChatMessage> page) {
                synchronized (messages) {
                    if (first) {
                        // A first load drops everything the window held, including messages merged
                        // in from events.
                        messages.clear();
                    }
                    messages.addAll(page);
                    Collections.sort(messages);
                }
                if (first) {
                    // A first load reports the whole window with reason 1. An older page goes to
                    // onLoadMore, and a newer page to onQueryMessage with reason 2. Both of those
                    // carry only the new page.
                    tell(current -> current.onQueryMessage(getMessages(), 1));
                } else if (older) {
                    tell(current -> current.onLoadMore(page));
                } else {
                    tell(current -> current.onQueryMessage(page, 2));
                }
            }
        });
    }

    public void pause() {
        paused = true;
    }

    /** the observer hears the whole window again, with what changed while paused */
    public void resume() {
        paused = false;
        tell(current -> current.onQueryMessage(getMessages(), 1));
    }

    public void destroy() {
        // The observer is cleared first, so no later event reaches it.
        observer = null;
        synchronized (messages) {
            messages.clear();
        }
        // The two-argument remove takes out the entry only if it still maps to this window, so a
        // newer window for the same conversation stays registered.
        WINDOWS.remove(conversationId, this);
    }
}
