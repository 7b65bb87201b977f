/*
 * Translates MessageListener callbacks for one conversation into calls on one of two observer
 * kinds. The full observer receives converted IMMessage objects, while the simple observer
 * receives only the conversation id, a numeric reason and lists of uuids. Whether an incoming
 * message counts as new or as an update is decided against the uuid snapshot kept by
 * MessageModelManager. Each list change refreshes that snapshot and compares it with a copy taken
 * before, so a change that leaves the uuid sequence as it was is not forwarded, except for reason
 * 5.
 */
package app.optional.im;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.observer.IIMMessageObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleMessageObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MessageObserverAdapter implements MessageListener {

    private String conversationId;
    /**
     * Each constructor sets only one of the two observers and leaves the other null, so every
     * callback checks the one it uses before calling it.
     */
    private IIMMessageObserver messageObserver;
    private IIMSimpleMessageObserver simpleObserver;

    public MessageObserverAdapter(String cid, IIMMessageObserver observer) {
        conversationId = cid;
        messageObserver = observer;
    }

    public MessageObserverAdapter(String cid, IIMSimpleMessageObserver observer) {
        conversationId = cid;
        simpleObserver = observer;
    }

    /**
     * A uuid already in the snapshot means the message was listed before, so a repeated send event
     * becomes an update; otherwise it is reported as sent and as an insert. With snapshot [a, b],
     * a send of c goes to onSendMessage and then to a reason 2 change inserting [c], while another
     * event for b goes to onUpdateMessage.
     */
    @Override
    public void onSendMessage(int resultCode, ChatMessage chatMessage, SendContext sendContext) {
        ImLogger.logDebug("onSendMessage, statusCode:" + resultCode + ", " + ImUtils.conversationToString(chatMessage));
        if (chatMessage == null || TextUtils.isEmpty(conversationId) ||
                TextUtils.isEmpty(chatMessage.getUuid())) {
            ImLogger.logError("onSendMessage, " + "param check error");
            return;
        }
        List<String> list = MessageModelManager.getUuids(conversationId);
        if (list != null && list.contains(chatMessage.getUuid())) {
            if (messageObserver != null) {
                messageObserver.onUpdateMessage(Collections.singletonList(ImModelConverter.toMessage(chatMessage)));
            }
            notifyMessageUpdate(chatMessage);
        } else {
            if (messageObserver != null) {
                IMMessage imMessage = ImModelConverter.toMessage(chatMessage);
                messageObserver.onSendMessage(resultCode, imMessage);
            }

            List<String> insertList = new ArrayList<>();
            insertList.add(chatMessage.getUuid());
            notifyMessageListChange(2, insertList, null);
        }
    }

    /**
     * The snapshot refresh runs before the simple observer check, so it also happens for an
     * adapter that has only the full observer, keeping the snapshot current for later contains
     * checks. before and after are copies because getIMMessages clears and refills the live list
     * in place. Before [a, b] and after [a, b, c] differ and are forwarded; equal lists stop here
     * unless the reason is 5.
     */
    private void notifyMessageListChange(int reason, @Nullable List<String> insertList, @Nullable List<String> deleteList) {
        if (TextUtils.isEmpty(conversationId)) {
            ImLogger.logError("notifyMessageListChange, mConversationId is empty");
            return;
        }

        List<String> before = new ArrayList<>();
        if (MessageModelManager.getUuids(conversationId) != null) {
            before.addAll(MessageModelManager.getUuids(conversationId));
        }
        MessageModelManager.getIMMessages(conversationId, true);
        List<String> after = new ArrayList<>();
        if (MessageModelManager.getUuids(conversationId) != null) {
            after.addAll(MessageModelManager.getUuids(conversationId));
        }
        if (simpleObserver == null) {
            ImLogger.logError("notifyMessageListChange, mSimpleObserver is null");
            return;
        }
        if (before.equals(after) && (reason != 5)) {
            ImLogger.logDebug("notifyMessageListChange, before equals after, abort");
            return;
        }

        ImLogger.logDebug("notifyMessageListChange, cid:" + conversationId + ", reason:" + reason
                + ", insert:" + (insertList == null ? null : insertList.size())
                + ", delete:" + (deleteList == null ? null : deleteList.size()));
        simpleObserver.onMessageListChange(conversationId, reason, insertList, deleteList);
    }

    /**
     * A null message still produces a notification, carrying a null uuid.
     */
    private void notifyMessageUpdate(@Nullable ChatMessage chatMessage) {
        if (simpleObserver == null) {
            ImLogger.logError("notifyMessageListChange, mSimpleObserver is null");
            return;
        }
        if (TextUtils.isEmpty(conversationId)) {
            ImLogger.logError("notifyMessageUpdate, mConversationId is empty");
            return;
        }
        ImLogger.logDebug("notifyMessageUpdate");
        if (chatMessage == null) {
            simpleObserver.onMessageUpdate(conversationId, null);
        } else {
            simpleObserver.onMessageUpdate(conversationId, chatMessage.getUuid());
        }
    }

    /**
     * Uses the same duplicate test as onSendMessage: a known uuid becomes an update, and an
     * unknown one goes to onAddMessage and is reported as a reason 2 insert.
     */
    @Override
    public void onAddMessage(int resultCode, ChatMessage chatMessage) {
        ImLogger.logDebug("onAddMessage, statusCode:" + resultCode + ", " + ImUtils.conversationToString(chatMessage));
        if (chatMessage == null || TextUtils.isEmpty(conversationId) ||
                TextUtils.isEmpty(chatMessage.getUuid())) {
            ImLogger.logError("onAddMessage, " + "param check error");
            return;
        }
        List<String> list = MessageModelManager.getUuids(conversationId);
        if (list != null && list.contains(chatMessage.getUuid())) {
            if (messageObserver != null) {
                messageObserver.onUpdateMessage(Collections.singletonList(ImModelConverter.toMessage(chatMessage)));
            }
            notifyMessageUpdate(chatMessage);
        } else {
            if (messageObserver != null) {
                IMMessage imMessage = ImModelConverter.toMessage(chatMessage);
                messageObserver.onAddMessage(resultCode, imMessage);
            }

            List<String> insertList = new ArrayList<>();
            insertList.add(chatMessage.getUuid());
            notifyMessageListChange(2, insertList, null);
        }
    }

    @Override
    public void onGetMessage(List<ChatMessage> list, int msgSource) {
        ImLogger.logDebug("onGetMessage, list:" + (list == null ? null : list.size()) + ", msgSource:" + msgSource);

        if (list != null && !list.isEmpty()) {
            if (TextUtils.isEmpty(conversationId)) {
                ImLogger.logError("onGetMessage, mConversationId is empty");
                return;
            }
            List<String> currentUuidList = MessageModelManager.getUuids(conversationId);
            // Null entries, and uuids already in the snapshot, are filtered out: drop messages
            // that are already known for this conversation
            List<ChatMessage> filteredList = new ArrayList<>();
            for (ChatMessage message : list) {
                if (message == null) {
                    continue;
                }
                if (currentUuidList != null && currentUuidList.contains(message.getUuid())) {
                    continue;
                }
                filteredList.add(message);
            }
            list = filteredList;
            if (list.isEmpty()) {
                ImLogger.logDebug("onGetMessage, filteredList is empty");
                return;
            }
            // Both the full observer and the insert list receive only the filtered messages, so
            // already-known uuids reach neither.
            if (messageObserver != null) {
                messageObserver.onGetMessage(ImModelConverter.toMessageList(list));
            }

            List<String> insertList = new ArrayList<>();
            for (ChatMessage message : list) {
                insertList.add(message.getUuid());
            }
            notifyMessageListChange(2, insertList, null);
        }
    }

    @Override
    public void onDelMessage(ChatMessage message) {
        ImLogger.logDebug("onDelMessage, " + ImUtils.conversationToString(message));

        if (message == null) {
            return;
        }
        // The full observer is told first. The simple observer then gets a reason 4 change with
        // the single uuid, forwarded only if the refreshed snapshot differs from the one before.
        if (messageObserver != null) {
            messageObserver.onDelMessage(ImModelConverter.toMessage(message));
        }

        List<String> deleteList = new ArrayList<>();
        deleteList.add(message.getUuid());
        notifyMessageListChange(4, null, deleteList);
    }

    @Override
    public void onQueryMessage(List<ChatMessage> list, int reason) {
        ImLogger.logDebug("onQueryMessage, list:" + (list == null ? null : list.size()) + ", direction:" + reason);
        // The list is reversed in place, so the caller's list changes order too, and both
        // observers see the same order.
        if (list != null) {
            if (ImManager.reverseMessageOrder) {
                Collections.reverse(list);
            }
        }
        if (messageObserver != null) {
            messageObserver.onQueryMessage(ImModelConverter.toMessageList(list), reason);
        }

        // map the query direction to a list change reason
        int nativeReason = 0;
        // Direction 1 becomes reason 5, which notifyMessageListChange forwards even when the
        // snapshot is unchanged. Direction 2 becomes reason 3, and any other value becomes 0.
        if (reason == 1) {
            nativeReason = 5;
        } else if (reason == 2) {
            nativeReason = 3;
        }
        // A null list still leads to a list change call, with an empty uuid list.
        List<String> uuidList = new ArrayList<>();
        if (list != null) {
            for (ChatMessage m : list) {
                if (m == null) {
                    continue;
                }
                uuidList.add(m.getUuid());
            }
        }
        notifyMessageListChange(nativeReason, uuidList, null);
    }

    @Override
    public void onLoadMore(List<ChatMessage> list) {
        ImLogger.logDebug("onLoadMore, list:" + (list == null ? null : list.size()));

        // Unlike onQueryMessage, a null list ends here with no notification; loaded uuids are
        // reported as reason 1.
        if (list == null) {
            return;
        }
        if (ImManager.reverseMessageOrder) {
            Collections.reverse(list);
        }
        if (messageObserver != null) {
            messageObserver.onLoadMore(ImModelConverter.toMessageList(list));
        }
        List<String> uuidList = new ArrayList<>();
        for (ChatMessage m : list) {
            uuidList.add(m.getUuid());
        }
        notifyMessageListChange(1, uuidList, null);
    }

    @Override
    public void onUpdateMessage(List<ChatMessage> list) {
        // A null or empty list produces no notification at all.
        if (list == null || list.isEmpty()) {
            return;
        }
        ImLogger.logDebug("onUpdateMessage, list:" + list.size()
                + ", first: " + ImUtils.conversationToString(list.get(0)));

        if (messageObserver != null) {
            messageObserver.onUpdateMessage(ImModelConverter.toMessageList(list));
        }

        // The full observer gets the whole list in one call, but the simple observer gets a
        // separate update for each message.
        for (ChatMessage chatMessage : list) {
            notifyMessageUpdate(chatMessage);
        }
    }

    @Override
    public void onRecallMessage(ChatMessage message) {
        ImLogger.logDebug("onRecallMessage, " + ImUtils.conversationToString(message));

        // A recall is reported to the simple observer as an update rather than a list change, and
        // a null message arrives there as a null uuid.
        if (messageObserver != null) {
            messageObserver.onRecallMessage(ImModelConverter.toMessage(message));
        }
        notifyMessageUpdate(message);
    }

    @Override
    public void onClearMessage(String cid, boolean needNotify) {
        ImLogger.logDebug("onClearMessage, conversationId:" + cid + ", needNotify:" + needNotify);
        // needNotify is passed only to the full observer; the simple observer's notification below
        // does not depend on it.
        if (messageObserver != null) {
            messageObserver.onClearMessage(cid, needNotify);
        }

        // The delete list is a copy of the snapshot taken before the refresh inside
        // notifyMessageListChange empties the live list. Removal must follow the notification, or
        // getUuids would already return null. Removal also drops the model from the registry.
        List<String> deleteList = MessageModelManager.getUuids(cid);
        notifyMessageListChange(4, null, deleteList == null ? null : new ArrayList<>(deleteList));
        MessageModelManager.removeUuids(cid);
    }

    @Override
    public void onMessageEntries(ChatMessage message, Map<String, List<MessageEntry>> addEntries, Map<String, List<MessageEntry>> delEntries) {
    }
}
