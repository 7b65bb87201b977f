/*
 * Every method is a default, so an implementation overrides only the callbacks it needs. The
 * forwarding runs as follows: onSendMessage goes to onSendResultDetail and then to onSendResult.
 * onAddMessage goes to onMessage, onGetMessage to onMessagesReceived, and onDelMessage to
 * onMessageDeleted. onQueryMessage and onLoadMore both go to onMessageList, and onMessageEntries
 * goes to onMessageMembers.
 */
package app.optional.im;

import java.util.List;
import java.util.Map;

/**
 * Hears what happens to messages. Listeners use one of two method sets; the dispatcher calls the
 * second (onSendMessage ...), whose methods hand on to their counterparts in the first by default.
 */
public interface MessageListener {

    default void onSendResult(int code, ChatMessage message) {
    }

    /**
     * The send context is dropped when the call passes on to onSendResult.
     */
    default void onSendResultDetail(int code, ChatMessage message, SendContext sendContext) {
        onSendResult(code, message);
    }

    default void onMessage(ChatMessage message) {
    }

    default void onMessagesReceived(List<ChatMessage> messages, int type) {
    }

    default void onMessageMembers(ChatMessage message, Map<String, List<MessageEntry>> addEntries,
                                  Map<String, List<MessageEntry>> delEntries) {
    }

    default void onMessageList(List<ChatMessage> messageList) {
    }

    default void onStatusChanged(String conversationId, boolean initSuccess) {
    }

    default void onMessageDeleted(ChatMessage message) {
    }

    default void onMessageListDeleted(List<ChatMessage> messages) {
    }

    default void onMessageListDeleted(List<ChatMessage> messages, int type) {
        // The type is dropped when the call passes on to the one-argument form.
        onMessageListDeleted(messages);
    }

    default void onSendMessage(int resultCode, ChatMessage message, SendContext sendContext) {
        // Overriding onSendMessage cuts off both onSendResultDetail and onSendResult.
        onSendResultDetail(resultCode, message, sendContext);
    }

    default void onAddMessage(int resultCode, ChatMessage message) {
        onMessage(message);
    }

    default void onGetMessage(List<ChatMessage> list, int msgSource) {
        onMessagesReceived(list, msgSource);
    }

    default void onDelMessage(ChatMessage message) {
        onMessageDeleted(message);
    }

    default void onQueryMessage(List<ChatMessage> list, int reason) {
        // The reason is dropped. MessageModel passes 1 for a whole window and 2 for a page of
        // newer messages.
        onMessageList(list);
    }

    default void onLoadMore(List<ChatMessage> list) {
        // Older pages arrive through onMessageList like queried ones, so a listener that overrides
        // only onMessageList cannot tell the two apart.
        onMessageList(list);
    }

    /**
     * This and the next two callbacks have no counterpart and do nothing unless overridden.
     */
    default void onUpdateMessage(List<ChatMessage> list) {
    }

    default void onRecallMessage(ChatMessage message) {
    }

    default void onClearMessage(String conversationId, boolean needNotify) {
    }

    default void onMessageEntries(ChatMessage message, Map<String, List<MessageEntry>> addEntries,
                                  Map<String, List<MessageEntry>> delEntries) {
        onMessageMembers(message, addEntries, delEntries);
    }
}
