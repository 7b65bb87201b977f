/*
 * Keeps one MessageModel per conversation id in a lazily created static registry. Alongside it
 * sits a per-conversation snapshot of message uuids, which other classes compare against to tell
 * new messages from known ones. getModel creates the model and resets its snapshot, getIMMessages
 * refills the snapshot from the model's current messages, and destroyModel and removeUuids drop
 * both entries. Paging, lookup and pause/resume calls go to the registered model. They do nothing,
 * or return null or an error code, when the cid is empty or no model is registered.
 */
package app.optional.im;

import android.text.TextUtils;

import com.bytedance.ttgame.module.im.api.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageModelManager {

    /**
     * Stays null until the first getModel call, which is why the other accessors that read it
     * check it first.
     */
    private static Map<String, MessageModel> modelMap;
    /**
     * Snapshot of uuids per cid, in the order getMessages returned them. The lists are
     * copy-on-write, so an iteration in progress keeps seeing the old contents while the snapshot
     * is refilled.
     */
    static Map<String, List<String>> uuidListMap = new ConcurrentHashMap<>();

    /**
     * Only this method is synchronized, so two concurrent getModel calls for the same cid cannot
     * both create a model.
     */
    public static synchronized MessageModel getModel(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        if (modelMap == null) {
            modelMap = new ConcurrentHashMap<>();
        }
        MessageModel model = modelMap.get(cid);
        if (model == null) {
            ImLogger.logDebug("initMessageModel, new MessageModel, cid:" + cid);
            model = new MessageModel(cid);
            modelMap.put(cid, model);
        }

        // Every call empties the uuid snapshot, even for an existing model. The next list change
        // for a non-empty conversation then compares against an empty before list and is reported
        // rather than skipped as unchanged.
        List<String> list = uuidListMap.get(cid);
        if (list == null) {
            uuidListMap.put(cid, new CopyOnWriteArrayList<String>());
        } else {
            list.clear();
        }

        return model;
    }

    public static void destroyModel(String cid) {
        if (TextUtils.isEmpty(cid) || modelMap == null) {
            return;
        }
        MessageModel model = modelMap.get(cid);
        if (model == null) {
            return;
        }
        ImLogger.logDebug("destroyMessageModel, cid:" + cid);
        try {
            // A failing destroy is only logged, so the registry and snapshot entries are still
            // removed below.
            model.destroy();
        } catch (Exception e) {
            ImLogger.logError("destroyMessageModel:" + e);
        }
        modelMap.remove(cid);
        uuidListMap.remove(cid);

    }

    public static void pauseModel(String cid) {
        if (TextUtils.isEmpty(cid) || modelMap == null) {
            return;
        }
        MessageModel model = modelMap.get(cid);
        if (model == null) {
            return;
        }
        model.pause();
    }

    public static void resumeModel(String cid) {
        if (TextUtils.isEmpty(cid) || modelMap == null) {
            return;
        }
        MessageModel model = modelMap.get(cid);
        if (model == null) {
            return;
        }
        model.resume();
    }

    /**
     * When ImManager.reverseMessageOrder is set, the list the model returns is reversed in place
     * before it is handed out, so that flag decides the order every caller of this method sees.
     */
    public static List<ChatMessage> getMessages(String cid) {
        if (TextUtils.isEmpty(cid) || modelMap == null) {
            return null;
        }
        MessageModel model = modelMap.get(cid);
        if (model == null) {
            return null;
        }
        List<ChatMessage> list = model.getMessages();
        if (ImManager.reverseMessageOrder) {
            Collections.reverse(list);
        }
        return list;
    }

    /**
     * The index counts positions in the list from getMessages, so it follows the reversed order
     * when reverseMessageOrder is set. Null entries are skipped but still occupy a position: in
     * [null, x, y], looking up y gives 2.
     */
    public static int indexOfMessage(String cid, String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return -1;
        }
        List<ChatMessage> list = getMessages(cid);
        if (list == null || list.isEmpty()) {
            return -1;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ChatMessage message = list.get(i);
            if (message == null) {
                continue;
            }
            if (TextUtils.equals(uuid, message.getUuid())) {
                return i;
            }
        }
        return -1;
    }

    public static List<String> getUuids(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        return uuidListMap.get(cid);
    }

    /**
     * Unlike destroyModel, this drops the model from the registry without calling its destroy. It
     * returns the removed snapshot, or null if none was stored.
     */
    public static List<String> removeUuids(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        if (modelMap != null) {
            modelMap.remove(cid);
        }
        return uuidListMap.remove(cid);
    }

    public static List<IMMessage> getMessageList(String cid) {
        return getIMMessages(cid, false);
    }

    /**
     * The snapshot is cleared before messages are read, so with no registered model it is left
     * empty and an empty list is returned. With uuidOnly the snapshot is refilled but the returned
     * list stays empty. This is how MessageObserverAdapter refreshes uuids without converting
     * messages.
     */
    public static List<IMMessage> getIMMessages(String cid, boolean uuidOnly) {
        if (TextUtils.isEmpty(cid)) {
            return new ArrayList<>();
        }
        List<String> list = uuidListMap.get(cid);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            uuidListMap.put(cid, list);
        }
        list.clear();
        List<ChatMessage> messages = getMessages(cid);
        if (messages == null) {
            return new ArrayList<>();
        }
        List<IMMessage> imMessageList = new CopyOnWriteArrayList<>();
        for (ChatMessage message : messages) {
            list.add(message.getUuid());
            if (!uuidOnly) {
                IMMessage imMessage = ImModelConverter.toMessage(message);
                imMessageList.add(imMessage);
            }
        }
        return imMessageList;
    }

    /**
     * Result codes: -1003 for an empty cid or an empty registry, -9999 for no model for the cid,
     * -1001 for no page listener, 0 when loading started. The page size is reset to messageCountPerPage
     * before every load.
     */
    public static int loadOlder(String cid) {
        if (TextUtils.isEmpty(cid) || modelMap == null) {
            return -1003;
        }
        MessageModel model = modelMap.get(cid);
        if (model == null) {
            return -9999;
        }
        if (model.getPageDataListener() == null) {
            return -1001;
        }
        model.setPageSize(ImManager.messageCountPerPage);
        model.loadOlder();
        return 0;
    }

    /**
     * Uses the same result codes and page-size reset as loadOlder.
     */
    public static int loadNewer(String cid) {
        if (TextUtils.isEmpty(cid) || modelMap == null) {
            return -1003;
        }
        MessageModel model = modelMap.get(cid);
        if (model == null) {
            return -9999;
        }
        if (model.getPageDataListener() == null) {
            return -1001;
        }
        model.setPageSize(ImManager.messageCountPerPage);
        model.loadNewer();
        return 0;
    }

    /**
     * Searches the model's list directly, without the reversal getMessages applies, since order
     * does not change which message matches. A null uuid matches only a message whose uuid is also
     * null.
     */
    public static ChatMessage findMessage(String cid, String uuid) {
        if (TextUtils.isEmpty(cid) || modelMap == null) {
            return null;
        }
        MessageModel model = modelMap.get(cid);
        if (model == null) {
            return null;
        }
        List<ChatMessage> list = model.getMessages();
        for (ChatMessage message : list) {
            if (message == null) {
                continue;
            }
            if (TextUtils.equals(message.getUuid(), uuid)) {
                return message;
            }
        }
        return null;
    }

    /**
     * When the message is already loaded, the callback runs on the calling thread before this
     * method returns. Otherwise the uuid is looked up through MessageProcessor on AsyncExecutor,
     * and the callback gets whatever that lookup returns.
     */
    public static void getMessageAsync(final String cid, final String uuid, final ResultCallback<ChatMessage> callback) {

        final ChatMessage message = findMessage(cid, uuid);
        if (message != null) {
            if (callback != null) {
                callback.onResult(message);
            }
            return;
        }
        AsyncExecutor.execute(new AsyncTask() {
            @Override
            public Object compute() {
                return loadMessage();
            }

            public ChatMessage loadMessage() {
                return MessageProcessor.getMessageByUuid(uuid);
            }
        }, new TaskCallback<ChatMessage>() {
            @Override
            public void onComplete(ChatMessage t) {
                if (callback != null) {
                    callback.onResult(t);
                }
            }
        });
    }
}
