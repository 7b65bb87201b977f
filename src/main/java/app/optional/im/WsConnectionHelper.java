/*
 * Keeps the IM WebSocket connected and polls for messages while it is down. A single instance owns
 * a HandlerThread whose handler runs two kinds of message. MSG_POLLING syncs messages and
 * reschedules itself while the socket is down and the app is in the foreground; MSG_CONNECT
 * reconnects after a 1 s delay. init connects WsChannelManager events to state tracking,
 * monitoring and polling. connect opens the connect period that checkConnection and connectByCheck
 * rely on, disconnect ends it, and AppLifecycleHelper drives onGoBackground and onBackForeground.
 */
package app.optional.im;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.wrapper_net.NetContextHolder;
import app.wrapper_net.WsConnectEvent;
import app.wrapper_net.WsConnectionState;
import app.wrapper_net.WsMessageListener;
import app.wrapper_utility.NetworkUtils;

import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.module.im.api.listener.IMBehavior;
import com.bytedance.ttgame.module.im.api.listener.SdkListener;

import java.util.Set;

import org.json.JSONObject;

public class WsConnectionHelper implements Handler.Callback {

    // 配置
    private Handler handler;
    /**
     * Set by connect and innerConnect and cleared by disconnect. While false, checkConnection
     * starts no reconnects and connection events go unmonitored.
     */
    private boolean inConnectPeriod = false;
    /**
     * Set by connect and never cleared, so state tracking begins only after the first explicit
     * connect.
     */
    private boolean connectRequested = false;
    private int channelId;
    private WsClientInfo clientInfo;
    /**
     * Static and set in the constructor, so release can skip creating the instance just to stop
     * it.
     */
    public static boolean initialized;

    // 状态
    private WsConnectionState currentState = WsConnectionState.CONNECTION_UNKNOWN;
    private long connectStartTime;


    // 轮询
    private long pollingIntervalMs = 10 * 1000; // 10s
    private static final int MSG_POLLING = 1;
    private static final int MSG_CONNECT = 2;
    private long lastCheckTime = 0;

    /**
     * Each construction starts its own thread; the double-checked getInstance below keeps
     * construction to a single instance.
     */
    private WsConnectionHelper() {
        HandlerThread thread = new HandlerThread("WSHelper-Thread");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
        initialized = true;
    }

    private static volatile WsConnectionHelper instance;

    public static WsConnectionHelper getInstance() {
        if (instance == null) {
            synchronized (WsConnectionHelper.class) {
                if (instance == null) {
                    instance = new WsConnectionHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            return true;
        }

        if (msg.what == MSG_POLLING) {
            ImLogger.logDebug("WSHelper handleMessage:MSG_POLLING, has same msg:" + handler.hasMessages(MSG_POLLING));
            syncMsg(4);
            // Reschedules only while polling is on, the socket is still down and the app is in the
            // foreground. checkConnection(false) also requests a throttled reconnect, so one tick
            // becomes a chain every pollingIntervalMs until a condition fails.
            if (pollingIntervalMs > 0 && !checkConnection(false) && !AppLifecycleHelper.isBackground()) {
                handler.sendEmptyMessageDelayed(MSG_POLLING, pollingIntervalMs);
            }
        } else if (msg.what == MSG_CONNECT) {
            ImLogger.logDebug("WSHelper handleMessage:MSG_CONNECT");
            innerConnect();
        }

        return true;
    }

    public void syncMsg(int syncMsgReason) {
        Context context = getContext();
        boolean netAvailable = NetworkUtils.isNetworkAvailable(context);
        ImLogger.logDebug("WSHelper syncMsg, reason:" + syncMsgReason + ", netAvailable:" + netAvailable);
        if (netAvailable) {
            ImConnectionManager.getInstance().syncMessages(syncMsgReason);
        }
    }

    public void setPollingIntervalSeconds(double newInterval) {
        // Example: 2.5 seconds gives 2500 ms, while 0.0004 seconds truncates to 0 ms and stops
        // polling.
        pollingIntervalMs = (long) (1000 * newInterval);
        ImLogger.logDebug("WSHelper setPollingIntervalSeconds, seconds:" + newInterval + ", interval:" + pollingIntervalMs);

        if (pollingIntervalMs <= 0) {
            stopPolling();
        } else {
            // 1.没在连接周期内，不用动
            // 2.当前状态未连接，如果开启了轮询，无论是否已有轮询任务，都需要更新一下
            if (!checkConnection(false) && inConnectPeriod) {
                // a tick already queued would keep the old delay
                cancelPolling(false);
                startPolling();
            }
        }
    }

    public void init(Application application) {
        ImLogger.logDebug("WSHelper init, application:" + application);
        ImConnectionManager.getInstance().setWsFailListener(new WsFailDetectListener() {
            @Override
            public boolean onWsFailDetected() {
                ImLogger.logDebug("WSHelper onWsFailDetected");
                // Starts polling first so messages keep arriving during the delayed reconnect that
                // refreshConnection schedules.
                startPolling();
                refreshConnection();
                return false;
            }
        });

        // 注册生命周期
        AppLifecycleHelper.register(application);

        WsChannelManager.getInstance().init(application, new WsMessageListener() {
            @Override
            public void onReceiveConnectEvent(WsConnectEvent connectEvent, JSONObject connectJson) {
                ImLogger.logDebug("WSHelper onReceiveConnectEvent, connectEvent:" + connectEvent + ", connectJson:" + connectJson + ", sCurrentState:" + currentState + ", sInConnectPeriod:" + inConnectPeriod);
                if (connectEvent == null) {
                    return;
                }
                if (inConnectPeriod) {
                    // 统计
                    if (currentState != WsConnectionState.CONNECTING && connectEvent.connectionState == WsConnectionState.CONNECTING) {
                        connectStartTime = System.currentTimeMillis();
                        ImMonitor.monitorReport("connectWS", null);
                    }
                    // Leaving CONNECTED for any other state counts as an abnormal close, which
                    // starts polling and notifies listeners.
                    if (currentState == WsConnectionState.CONNECTED) {
                        if (connectEvent.connectionState != WsConnectionState.CONNECTED) {
                            // 关闭或连接断开, 开启定时检测
                            ImLogger.logDebug("WSHelper ws closed abnormally");
                            startPolling();
                            notifyWsClosedAbnormally();

                            ImMonitor.monitorReport("connectionBreak", ImMonitor.buildNetworkParams());
                        }
                    } else {
                        if (connectEvent.connectionState == WsConnectionState.CONNECTED) {
                            ImLogger.logDebug("WSHelper ws connected, mFirstConnected:" + firstConnected);
                            stopPolling();
                            if (firstConnected) {
                                firstConnected = false;
                            }
                            // 触发拉取新消息
                            syncMsg(4);

                            ImMonitor.monitorReport("connectWSSuccess", ImMonitor.buildNetworkParams());

                            // connectStartTime stays 0 until a CONNECTING event is seen and is
                            // never reset, so a later success measures from the last recorded
                            // start.
                            if (connectStartTime > 0) {
                                long costTime = System.currentTimeMillis() - connectStartTime;
                                ImMonitor.monitorCost("connectWSCost", costTime, null);
                            }
                        } else if (connectEvent.connectionState == WsConnectionState.CONNECT_FAILED && currentState == WsConnectionState.CONNECTING) {
                            ImMonitor.monitorReport("connectWSFail", ImMonitor.buildNetworkParams());
                        }
                    }
                }

                // 更新连接状态
                if (connectRequested) {
                    // Assigned after the checks above, because they compare the new event against
                    // the previous state.
                    currentState = connectEvent.connectionState;
                }
            }

            @Override
            public void onReceiveMsg(WsChannelMsg wsChannelMsg) {
                if (wsChannelMsg != null) {
                    ImConnectionManager.getInstance().handlePayload(
                            wsChannelMsg.getPayloadEncoding(),
                            wsChannelMsg.getPayload());


                    // 检测到连接正常则关闭定时同步
                    WsConnectionHelper.getInstance().cancelPolling(false);
                }
            }
        });
    }

    private void notifyWsClosedAbnormally() {
        IMBehavior imBehavior = ImManager.getBehavior();
        if (imBehavior != null) {
            imBehavior.onWSClosedAbnormally();
        }
        Set<SdkListener> listeners = ImManager.getSdkListeners();
        if (listeners != null && !listeners.isEmpty()) {
            for (SdkListener listener : listeners) {
                if (listener != null) {
                    listener.onWSClosedAbnormally();
                }
            }
        }
    }

    public static boolean ensureConnected() {
        return checkConnection(true);
    }

    /**
     * Returns the live connected flag; when disconnected it also asks connectByCheck to reconnect.
     * Any exception reads as not connected.
     */
    public static boolean checkConnection(boolean forceCheck) {
        try {
            boolean connected = WsChannelManager.getInstance().isConnected();
            if (!connected) {
                WsConnectionHelper.getInstance().connectByCheck(forceCheck);
            }
            return connected;
        } catch (Throwable e) {
            return false;
        }
    }

    private void connectByCheck(boolean forceCheck) {
        // 连接过,则检测，否则不管
        if (!inConnectPeriod) {
            return;
        }
        long now = System.currentTimeMillis();
        // Acts at most once per 500 ms; for example, calls at 0, 300 and 600 ms act only on the
        // first and third.
        if (now - lastCheckTime > 500) {
            ImLogger.logDebug("WSHelper connectByCheck");
            lastCheckTime = now;
            // 如果连接被中断，开启消息轮询检测。
            if (forceCheck) {
                startPolling();
            }
            refreshConnection();
        }
    }

    /**
     * Stores the channel id and client info so later reconnects in innerConnect can reuse them.
     */
    public boolean connect(int channelId, WsClientInfo clientInfo) {
        ImLogger.logDebug("WSHelper connect");
        connectRequested = true;
        inConnectPeriod = true;
        this.channelId = channelId;
        this.clientInfo = clientInfo;
        return performConnect();
    }

    private boolean performConnect() {
        Context context = getContext();
        ImLogger.logDebug("WSHelper performConnect, context:" + context + ", mChannelId:" + channelId);
        return WsChannelManager.getInstance().connect(context, channelId, clientInfo);
    }

    private void innerConnect() {
        ImLogger.logDebug("WSHelper innerConnect, mChannelId:" + channelId + ", mClientInfo:" + clientInfo);
        inConnectPeriod = true;
        // Without stored parameters (a channel id above 0 and client info), the reconnect goes
        // through the IM service instead.
        if (channelId > 0 && clientInfo != null) {
            performConnect();
        } else {
            // 调用连接
            try {
                IIMService api = ModuleManager.INSTANCE.getService(IIMService.class);
                if (api != null) {
                    api.connectWebSocket();
                }
            } catch (Throwable e) {
                ImLogger.logException(e);
            }
        }
    }

    private Context getContext() {
        Context context = NetContextHolder.getContext();
        if (context == null) {
            try {
                context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
            } catch (Throwable e) {
                ImLogger.logException(e);
            }
        }
        return context;
    }

    public static void sendRequest(WsRequest request) {
        WsChannelManager.getInstance().sendRequest(request);
    }

    public void disconnect() {
        ImLogger.logDebug("WSHelper disconnect");
        inConnectPeriod = false;
        WsChannelManager.getInstance().disconnect();
    }

    private boolean firstConnected = true;

    public synchronized void startPolling() {
        // Does nothing while polling is off or the app is in the background, and leaves any queued
        // tick as it is.
        if (pollingIntervalMs <= 0 || AppLifecycleHelper.isBackground()) {
            return;
        }
        ImLogger.logDebug("WSHelper try startPolling, sPollingInterval:" + pollingIntervalMs);
        if (!handler.hasMessages(MSG_POLLING)) {
            ImLogger.logDebug("WSHelper startPolling, sendEmptyMessageDelayed");
            // The first tick waits half the interval, for example 5 s of the default 10 s; later
            // ticks wait the full interval.
            handler.sendEmptyMessageDelayed(MSG_POLLING, pollingIntervalMs / 2);
        }
    }

    private void stopPolling() {
        cancelPolling(true);
    }

    private void cancelPolling(boolean log) {
        if (log) {
            ImLogger.logDebug("WSHelper stopPolling");
        }
        handler.removeMessages(MSG_POLLING);
    }

    /**
     * Clears both queued message kinds and resets firstConnected, but leaves the connect period
     * and the socket as they are.
     */
    private void stopAll() {
        ImLogger.logDebug("WSHelper stopAll");
        cancelPolling(false);
        handler.removeMessages(MSG_CONNECT);
        firstConnected = true;
    }

    public static void release() {
        ImLogger.logDebug("WSHelper release");
        if (initialized) {
            WsConnectionHelper.getInstance().stopAll();
        }
    }

    public void refreshConnection() {
        ImLogger.logDebug("WSHelper refreshConnection, mCurrentState:" + currentState);
        // A connection in progress is left alone. Otherwise the socket is closed, which also ends
        // the connect period until innerConnect reopens it.
        if (currentState != WsConnectionState.CONNECTING) {
            disconnect();
        }
        // Removing any queued reconnect first collapses a burst of calls into one reconnect, 1 s
        // after the last call.
        handler.removeMessages(MSG_CONNECT);
        handler.sendEmptyMessageDelayed(MSG_CONNECT, 1000);
    }

    public void onGoBackground() {
        // Acts only when ImConnectionManager reports active. It ends the connect period and drops
        // a pending reconnect; a queued polling tick still runs but does not reschedule in the
        // background.
        if (ImConnectionManager.getInstance().isActive()) {
            disconnect();
            handler.removeMessages(MSG_CONNECT);
        }
    }

    public void onBackForeground() {
        if (ImConnectionManager.getInstance().isActive()) {
            // Syncs at once, then starts polling and schedules a reconnect.
            syncMsg(4);
            startPolling();
            refreshConnection();
        }
    }
}
