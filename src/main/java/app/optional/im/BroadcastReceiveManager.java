/*
 * Routes incoming broadcast batches to a BroadcastModel per conversation and forwards pull start
 * and end events to those models. A lazily created singleton keeps a map from conversation id to
 * model. startReceiveMsg and stopReceiveMsg create and drop models as receivers come and go,
 * registering this manager with CursorStore when the first model appears and unregistering when
 * the last one is removed. onPageData hands each batch to its model, and the pull hooks act only
 * while broadcastEnabled is set.
 */
package app.optional.im;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ttgame.module.im.api.listener.BroadcastMsgReceiver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BroadcastReceiveManager implements PageDataListener {

    /**
     * Concurrent map, because pages arrive from CursorStore while start and stop calls come from
     * callers.
     */
    private Map<String, BroadcastModel> models = new ConcurrentHashMap<>();

    /**
     * Main-looper handler shared by every model for its flush and pull-timeout runnables.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private volatile static BroadcastReceiveManager instance;

    /**
     * Coalescing window in milliseconds read by each model. A value of zero or less delivers every
     * batch immediately.
     */
    public static long cacheWindowMs = 500;

    /**
     * Set and cleared by ImManager.registerBroadcastListener and unregisterBroadcastListener.
     * While it is false, notifyPullingStart and notifyPullingEnd skip the models.
     */
    public static boolean broadcastEnabled = false;

    private BroadcastReceiveManager() {
    }

    /**
     * Double-checked locking; the volatile field ensures other threads see a fully constructed
     * manager.
     */
    public static BroadcastReceiveManager getInstance() {
        if (instance == null) {
            synchronized (BroadcastReceiveManager.class) {
                if (instance == null) {
                    instance = new BroadcastReceiveManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onPageData(BroadcastBatch data) {
        if (data == null) {
            ImLogger.logError("BroadcastReceiveManager onGetMsg, pageData is null");
            return;
        }

        String cid = data.conversationId;

        if (TextUtils.isEmpty(cid)) {
            ImLogger.logError("BroadcastReceiveManager onGetMsg, conversationId empty, pageData:" + ImUtils.toJson(data));
            return;
        }

        BroadcastModel receiveBroadcastModel = models.get(cid);

        // Batches for conversations nobody listens to are dropped with only a debug log.
        if (receiveBroadcastModel == null) {
            ImLogger.logDebug("BroadcastReceiveManager onGetMsg, but no BroadcastModel found");
            return;
        }

        receiveBroadcastModel.receiveMsg(data);
    }

    public void startReceiveMsg(String conversationId, BroadcastMsgReceiver receiver) {
        ImLogger.logDebug("BroadcastReceiveManager startReceiveMsg, cid:" + conversationId + ", receiver:" + receiver);

        if (TextUtils.isEmpty(conversationId)) {
            return;
        }

        // addObserver is called only while the map is empty, that is, when the first model is
        // about to be added.
        if (models.isEmpty()) {
            ImLogger.logDebug("BroadcastReceiveManager startReceiveMsg, imsdk addBroadcastMsgObserver");
            CursorStore.getInstance().addObserver(this);
        }

        BroadcastModel receiveModel = models.get(conversationId);

        if (receiveModel == null) {
            receiveModel = new BroadcastModel(conversationId);
            models.put(conversationId, receiveModel);
        }

        receiveModel.addReceiver(receiver);
    }

    public void stopReceiveMsg(String conversationId, BroadcastMsgReceiver receiver) {
        ImLogger.logDebug("BroadcastReceiveManager stopReceiveMsg, cid:" + conversationId + ", receiver:" + receiver);

        if (TextUtils.isEmpty(conversationId)) {
            return;
        }

        BroadcastModel receiveModel = models.get(conversationId);
        if (receiveModel == null) {
            return;
        }

        receiveModel.removeReceiver(receiver);

        if (!receiveModel.hasReceivers()) {
            models.remove(conversationId);

            if (models.isEmpty()) {
                ImLogger.logDebug("BroadcastReceiveManager startReceiveMsg, imsdk removeBroadcastMsgObserver");
                CursorStore.getInstance().removeObserver(this);
            }
        }
    }

    public void notifyPullingStart(String conversationId) {
        if (broadcastEnabled && !TextUtils.isEmpty(conversationId)) {
            BroadcastModel receiveModel = models.get(conversationId);
            if (receiveModel != null) {
                receiveModel.notifyPullingStart();
            }
        }
    }

    public BroadcastBatch notifyPullingEnd(String conversationId, BroadcastBatch pullMsgPageData) {
        // This call runs before the broadcast check, so the connection is checked on every pull
        // end, even with broadcast disabled.
        WsConnectionHelper.ensureConnected();

        if (broadcastEnabled && !TextUtils.isEmpty(conversationId)) {
            BroadcastModel receiveModel = models.get(conversationId);
            if (receiveModel != null) {
                return receiveModel.notifyPullingEnd(pullMsgPageData);
            }
        }
        // Without broadcast enabled or a model for the conversation, the pulled batch passes
        // through unchanged.
        return pullMsgPageData;
    }

    public static long getMessageIndex(ChatMessage message) {
        return message == null ? 0 : message.getIndex();
    }

    public void release() {
        ImLogger.logDebug("BroadcastReceiveManager release");

        models.clear();
        CursorStore.getInstance().removeObserver(this);

        if (handler != null) {
            // A null token removes every pending callback and message on the shared handler,
            // including all models' flush and timeout runnables.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
