/*
 * Buffers broadcast message batches for one conversation and hands them to its registered
 * receivers. A batch from receiveMsg either goes straight to the receivers or is held for
 * BroadcastReceiveManager.cacheWindowMs on the shared main-thread handler and then flushed with
 * any batches that came after it. While a pull is in progress, messages are parked in
 * pendingMessages instead. The bracket notifyPullingStart then notifyPullingEnd (or its timeout)
 * switches this pulling state, and notifyPullingEnd merges the parked messages into the pulled
 * batch and corrects its cursor. The synchronized methods share pulling, pendingMessages and
 * pendingPageData under the model's own lock.
 */
package app.optional.im;

import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.ttgame.module.im.api.listener.BroadcastMsgReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class BroadcastModel {

    /**
     * Batches whose conversationId differs from this value are rejected. It is also parsed to a
     * long for the CursorStore lookup and appears in every log tag.
     */
    private String conversationId;

    /**
     * Duplicate receivers collapse to one entry. Iteration in notifyReceivers works on a snapshot,
     * so receivers can be added or removed during a dispatch without a
     * ConcurrentModificationException.
     */
    private Set<BroadcastMsgReceiver> receivers = new CopyOnWriteArraySet<>();

    /**
     * Handler taken from BroadcastReceiveManager on the main looper, so flushCacheRunnable and
     * pullTimeoutRunnable both execute on the main thread.
     */
    private Handler handler;

    /**
     * True from notifyPullingStart until notifyPullingEnd or its timeout. It is read and written
     * only inside synchronized methods.
     */
    private boolean pulling = false;

    /**
     * Messages that arrived during a pull. handleDataMerge merges them into the pull result and
     * then clears them.
     */
    public List<ChatMessage> pendingMessages = new CopyOnWriteArrayList<>();

    /**
     * Batch being built in the current cache window. The first batch object of the window is kept
     * and mutated by later ones, and it is null whenever no window is open.
     */
    private BroadcastBatch pendingPageData;

    /**
     * True from posting flushCacheRunnable until handleCacheData resets it, so each window posts a
     * single flush.
     */
    private volatile boolean caching = false;

    public BroadcastModel(String conversationId) {
        this.conversationId = conversationId;
        handler = BroadcastReceiveManager.getInstance().handler;
    }

    public void addReceiver(BroadcastMsgReceiver receiver) {
        if (receiver != null) {
            receivers.add(receiver);
        }
    }

    public void removeReceiver(BroadcastMsgReceiver receiver) {
        if (receiver != null) {
            receivers.remove(receiver);
        }
    }

    public boolean hasReceivers() {
        return !receivers.isEmpty();
    }

    /**
     * The three early returns discard null batches, batches for another conversation and batches
     * without messages. As a result, every batch passed on to notifyReceiveData holds at least one
     * message.
     */
    public synchronized void receiveMsg(BroadcastBatch data) {
        if (data == null) {
            ImLogger.logError(logTag() + "receiveMsg, pageData is null");
            return;
        }

        if (!TextUtils.equals(conversationId, data.conversationId)) {
            ImLogger.logError(logTag() + "receiveMsg, not this conversationId, mConversationId:" + conversationId
                    + ", pageData:" + ImUtils.toJson(data));
            return;
        }

        if (data.messages == null || data.messages.isEmpty()) {
            ImLogger.logError(logTag() + "receiveMsg, messageList empty, pageData:" + ImUtils.toJson(data));
            return;
        }

        if (pulling) {
            ImLogger.logDebug(logTag() + "receiveMsg, but PullingRequesting, cache message:" + data.messages.size());

            // While pulling, messages are parked rather than delivered. concatList replaces
            // earlier copies of a repeated message, so each one appears once when handleDataMerge
            // later merges the list.
            concatList(pendingMessages, data.messages);
            return;
        }

        notifyReceiveData(data);
    }

    /**
     * With no receivers the batch is dropped, not cached.
     */
    private void notifyReceiveData(BroadcastBatch data) {
        if (receivers.isEmpty()) {
            ImLogger.logError(logTag() + "mReceiverSet empty");
            return;
        }

        if (data == null) {
            ImLogger.logError(logTag() + "notifyReceiveData pageData is null");
            return;
        }

        // Coalescing happens only when the window length is positive. For example, with the
        // default of 500, the first batch opens a 500 ms window and every batch arriving within it
        // is folded into pendingPageData.
        if (handler != null && BroadcastReceiveManager.cacheWindowMs > 0) {
            ImLogger.logDebug(logTag() + "notifyReceiveData, add to cache, size:" + (data.messages != null ? data.messages.size() : null), false);

            // Only the batch that opens a window posts the flush; later batches in the same window
            // only merge.
            if (!caching) {
                caching = true;
                handler.postDelayed(flushCacheRunnable, BroadcastReceiveManager.cacheWindowMs);
            }

            if (pendingPageData == null) {
                pendingPageData = data;
            } else {
                // The merged cursor keeps the larger value. For example, a held cursor of 5
                // followed by a batch with cursor 8 becomes 8, while a later batch with cursor 6
                // leaves it at 8.
                if (data.nextCursor > pendingPageData.nextCursor) {
                    pendingPageData.nextCursor = data.nextCursor;
                }
                List<ChatMessage> messages = data.messages;
                if (messages != null) {
                    if (pendingPageData.messages == null) {
                        pendingPageData.messages = messages;
                    } else {
                        concatList(pendingPageData.messages, messages);
                    }
                }
            }
            return;
        }

        ImLogger.logDebug(logTag() + "notifyReceiveData, notify directly, size:" + (data.messages != null ? data.messages.size() : null), false);
        notifyReceivers(data);
    }

    /**
     * Appends incoming to target, first removing target's copies of elements also in incoming, so a
     * duplicate ends up at incoming's position. Removal is skipped when target is empty or either list
     * has 200 or more entries, which bounds the cost of removeAll.
     */
    private void concatList(List<ChatMessage> target, List<ChatMessage> incoming) {
        if (target == null || incoming == null) {
            return;
        }

        if (!target.isEmpty() && target.size() < 200) {
            if (!target.isEmpty() && incoming.size() < 200) {
                boolean removed = target.removeAll(incoming);
                if (removed) {
                    ImLogger.logDebug(logTag() + "concatList, removed duplicate message");
                }
            }
        }

        target.addAll(incoming);
    }

    /**
     * Held in a field so notifyPullingStart can cancel exactly this posting with removeCallbacks.
     */
    private Runnable flushCacheRunnable = new Runnable() {
        @Override
        public void run() {
            handleCacheData();
        }
    };

    // Synchronized like receiveMsg: the flush runs on the main thread while batches arrive on
    // worker threads.
    private synchronized void handleCacheData() {
        // A pull that started after the window opened sends the cached messages to
        // pendingMessages, where they wait for the pull result instead of reaching receivers now.
        if (pendingPageData != null && pendingPageData.messages != null) {
            if (pulling) {
                ImLogger.logDebug(logTag() + "handleCacheData, but PullingRequesting, cache message:" + pendingPageData.messages.size());

                concatList(pendingMessages, pendingPageData.messages);
            } else {
                ImLogger.logDebug(logTag() + "handleCacheData, notify, size:" + pendingPageData.messages.size(), false);

                // Sorting comes before startIndex because startIndex is the index of the first
                // message after sorting. A list of 200 or more stays unsorted, so its current
                // first element is used.
                trySort(pendingPageData.messages);
                pendingPageData.startIndex = BroadcastReceiveManager.getMessageIndex(pendingPageData.messages.get(0));

                notifyReceivers(pendingPageData);
            }
        } else {
            ImLogger.logDebug(logTag() + "handleCacheData, but cached data empty");
        }
        // Both fields are reset on every path, so the next batch opens a fresh window.
        pendingPageData = null;
        caching = false;
    }

    /**
     * pulling is set before flushing, so a window that is still open drains into pendingMessages
     * rather than to receivers. The posted flush is then removed because it would only find an
     * empty cache.
     */
    synchronized void notifyPullingStart() {
        pulling = true;

        if (caching) {
            ImLogger.logDebug(logTag() + "notifyPullingStart, find mCaching=true");
            handleCacheData();
            handler.removeCallbacks(flushCacheRunnable);
        }

        // Ends the pulling state if no result arrives within 10 seconds
        handler.removeCallbacks(pullTimeoutRunnable);
        // Removing the earlier posting first means a repeated start restarts the timer instead of
        // stacking two timeouts.
        handler.postDelayed(pullTimeoutRunnable, 10 * 1000);
    }

    /**
     * The timeout is cancelled first, then the merge runs, and only then is pulling cleared. All
     * of this happens under the lock, so no batch slips in between. The returned batch can be the
     * caller's own null or empty data when parked messages were delivered separately.
     */
    synchronized BroadcastBatch notifyPullingEnd(BroadcastBatch data) {
        handler.removeCallbacks(pullTimeoutRunnable);

        data = handleDataMerge(data);
        pulling = false;
        return data;
    }

    private Runnable pullTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            ImLogger.logError(logTag() + "mPullingTimeoutRunnable run, force notifyPullingEnd(null)");

            // Passing null sends handleDataMerge down its empty-pull branch, so messages parked
            // during a lost pull are still delivered on their own.
            notifyPullingEnd(null);
        }
    };

    /**
     * Returns the pulled batch unchanged when nothing was parked. Otherwise it either delivers the
     * parked messages as their own batch or folds them into the pulled one, and it clears
     * pendingMessages on both paths.
     */
    private BroadcastBatch handleDataMerge(BroadcastBatch pageData) {
        if (pendingMessages.isEmpty()) {
            return pageData;
        }

        // The local cursor comes from CursorStore keyed by the numeric conversation id. It becomes
        // the cursor of a synthesized batch, or the lower bound for the pulled batch's cursor.
        long conId = ImUtils.parseLong(conversationId);
        long cursor = CursorStore.getInstance().getCursor(conId);

        if (pageData == null || pageData.messages == null || pageData.messages.isEmpty()) {
            trySort(pendingMessages);

            BroadcastBatch cachedData = new BroadcastBatch(
                    new ArrayList<>(pendingMessages),
                    BroadcastReceiveManager.getMessageIndex(pendingMessages.get(0)),
                    cursor,
                    conId,
                    conversationId);
            ImLogger.logDebug(logTag() + "handleDataMerge, pulled data is empty, notify cached data received, messages:" + pendingMessages.size() + ", nextCursor:" + cursor);

            // The synthesized batch goes through notifyReceiveData, so it is coalesced or sent
            // directly like any live batch. pulling is still true here, which only matters if a
            // flush runs before notifyPullingEnd finishes.
            notifyReceiveData(cachedData);
            pendingMessages.clear();
            return pageData;
        } else {
            List<ChatMessage> messages = pageData.messages;
            boolean anyAdd = false;
            // Each parked message not already in the pulled list, compared with equals, is
            // appended. For example, parked [A, B] and pulled [B, C] give [B, C, A], which is then
            // sorted.
            for (ChatMessage cached : pendingMessages) {
                boolean contained = messages.contains(cached);
                if (contained) {
                    ImLogger.logDebug(logTag() + "handleDataMerge, find duplicate message:" + (cached != null ? cached.getUuid() : null));
                } else {
                    ImLogger.logDebug(logTag() + "handleDataMerge, find new message:" + (cached != null ? cached.getUuid() : null));
                    messages.add(cached);
                    anyAdd = true;
                }
            }

            if (anyAdd) {
                ImLogger.logDebug(logTag() + "handleDataMerge, has message added, sort list");
                trySort(messages);
                pageData.messages = messages;
                // startIndex is recomputed only when the list changed, taken from the first
                // message after sorting.
                pageData.startIndex = BroadcastReceiveManager.getMessageIndex(messages.get(0));
            }

            if (pageData.nextCursor != cursor) {
                ImLogger.logError(logTag() + "handleDataMerge, nextCursor not match, localCursor:" + cursor + ", pageData.nextCursor:" + pageData.nextCursor);
            }

            // The cursor never moves backwards. For example, a local cursor of 12 and a pulled
            // nextCursor of 10 leave the batch with 12, while a pulled 15 stays at 15.
            if (cursor > pageData.nextCursor) {
                pageData.nextCursor = cursor;
            }
            pendingMessages.clear();
            return pageData;
        }
    }

    /**
     * Sorts in place by ChatMessage's natural order. A list of 200 or more is logged and left as
     * is, which bounds the sort cost, as concatList does for removal.
     */
    private void trySort(List<ChatMessage> data) {
        if (data == null) {
            return;
        }

        if (data.size() < 200) {
            Collections.sort(data);
        } else {
            ImLogger.logError(logTag() + "trySort abort, list size beyond 200");
        }
    }

    private String logTag() {
        return "BroadcastModel[" + conversationId + "]";
    }

    /**
     * The batch is converted with ImModelConverter once per receiver, and receivers are called in
     * the set's iteration order on the current thread.
     */
    private void notifyReceivers(BroadcastBatch pageData) {
        for (BroadcastMsgReceiver callback : receivers) {
            if (callback != null) {
                callback.onReceiveBroadcastMsg(ImModelConverter.toMsgPageData(pageData));
            }
        }
    }
}
