/*
 * Holds process-wide IM settings, credentials and listener sets in static fields and supplies the
 * callbacks the IM layer calls into. getImCallback lazily builds one ImCallback that reads userId,
 * token and the conversation filter flags at call time. That callback sends websocket requests
 * with environment headers and forwards init, pull and token events to the IMBehavior installed by
 * setBehavior. initListener relays init progress, broadcastListener times message receipt, and
 * cmdFilter selects the accepted commands. registerBroadcastListener and
 * unregisterBroadcastListener switch the dispatcher listener together with
 * BroadcastReceiveManager.broadcastEnabled, and refreshTokenIfNeeded starts an asynchronous token
 * fetch when autoFetchToken is set.
 */
package app.optional.im;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.im.IMService;
import com.bytedance.ttgame.module.im.TTIMConfig;
import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.module.im.api.listener.IMBehavior;
import com.bytedance.ttgame.module.im.api.listener.SdkListener;
import com.bytedance.ttgame.module.im.api.listener.TokenListener;
import com.bytedance.ttgame.module.im.model.TokenResponse;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ImManager {
    /**
     * Prefix for the error logs written by sendWsMessage and getAppId.
     */
    private static final String TAG = "gp";

    public static int initialMessageCount = 20;
    public static int messageCountPerPage = 20;
    public static boolean reverseMessageOrder = false;
    /**
     * This flag and the two below are read by isConversationVisible on every call, so a change
     * applies to the next visibility check.
     */
    public static boolean skipEmptyConversations = false;
    public static boolean skipDissolvedGroups = true;
    public static boolean onlyMemberConversations = false;

    public static String serverId;
    public static long userId;
    /**
     * Returned by getToken at call time and replaced by refreshTokenIfNeeded after a successful
     * fetch.
     */
    public static String token;
    public static String senderRoleId;
    /**
     * Consulted by sendWsMessage only when the SDK config is not in BOE mode.
     */
    public static boolean usePpe;
    public static boolean needShark;
    /**
     * When true, an invalid token starts a refresh through refreshTokenIfNeeded instead of
     * notifying the behavior and the token listeners.
     */
    public static boolean autoFetchToken = false;

    /**
     * Copy-on-write sets, so listeners can be added or removed while a callback is iterating over
     * them.
     */
    public static Set<TokenListener> tokenListeners = new CopyOnWriteArraySet<>();
    public static Set<SdkListener> sdkListeners = new CopyOnWriteArraySet<>();

    /**
     * Created once by getImCallback and then reused.
     */
    private static ImCallback imCallback;

    private static IMBehavior behavior;

    /**
     * Accepts exactly three commands: the two broadcast commands and client metrics reporting. A
     * null command returns false before unboxing, and each comparison unboxes the Integer, so
     * values are compared rather than references.
     */
    public static CmdFilter cmdFilter = new CmdFilter() {
        @Override
        public boolean accept(Integer cmd) {
            return cmd != null && (
                    cmd == IMCMD.BROADCAST_RECV_MESSAGE.getValue() ||
                            cmd == IMCMD.NEW_BROADCAST_MSG_NOTIFY.getValue() ||
                            cmd == IMCMD.REPORT_CLIENT_METRICS.getValue());
        }
    };

    /**
     * The two message-end events go to the behavior and then to every non-null SdkListener, while
     * onInboxInitEnd and onInitEnd reach only the behavior. Each override calls super first,
     * keeping the base listener's handling.
     */
    public static ImInitListener initListener = new ImInitListener() {
        @Override
        public void onInboxInitMessageEnd(int inbox) {
            super.onInboxInitMessageEnd(inbox);
            ImLogger.logDebug("onInboxInitMessageEnd, inbox:" + inbox);

            IMBehavior behavior = getBehavior();
            if (behavior != null) {
                behavior.onInboxInitMessageEnd(inbox);
            }

            for (SdkListener sdkListener : sdkListeners) {
                if (sdkListener != null) {
                    sdkListener.onInboxInitMessageEnd(inbox);
                }
            }
        }

        @Override
        public void onInitMessageEnd() {
            super.onInitMessageEnd();
            ImLogger.logDebug("onInitMessageEnd");

            IMBehavior behavior = getBehavior();
            if (behavior != null) {
                behavior.onInitMessageEnd();
            }

            for (SdkListener sdkListener : sdkListeners) {
                if (sdkListener != null) {
                    sdkListener.onInitMessageEnd();
                }
            }
        }

        @Override
        public void onInboxInitEnd(int inbox) {
            super.onInboxInitEnd(inbox);
            ImLogger.logDebug("onInboxInitEnd, inbox:" + inbox);

            IMBehavior behavior = getBehavior();
            if (behavior != null) {
                behavior.onInboxInitEnd(inbox);
            }
        }

        @Override
        public void onInitEnd() {
            super.onInitEnd();
            ImLogger.logDebug("onInitEnd");

            IMBehavior behavior = getBehavior();
            if (behavior != null) {
                behavior.onInitEnd();
            }
        }
    };

    /**
     * Of these callbacks only onMessagesReceived does any work; it records receive latency.
     */
    public static MessageListener broadcastListener = new MessageListener() {
        @Override
        public void onSendResult(int code, ChatMessage message) {

        }

        @Override
        public void onSendResultDetail(int code, ChatMessage message, SendContext sendContext) {

        }

        @Override
        public void onMessage(ChatMessage message) {

        }

        @Override
        public void onMessagesReceived(List<ChatMessage> messages, int type) {
            try {
                // Only type 0 batches are timed, using the first message. For example, createdAt
                // 1000 and a current time of 1250 record a recvMsgCost of 250 ms, and a createdAt
                // of zero or less is skipped.
                if (type == 0 && messages != null && !messages.isEmpty()) {
                    ChatMessage message = messages.get(0);
                    if (message != null && message.getCreatedAt() > 0) {
                        long cost = System.currentTimeMillis() - message.getCreatedAt();
                        ImMonitor.monitorCost("recvMsgCost", cost, null);
                    }
                }
            } catch (Throwable e) {
                ImLogger.logException(e);
            }
        }

        @Override
        public void onMessageMembers(ChatMessage message, Map<String, List<MessageEntry>> addEntries, Map<String, List<MessageEntry>> delEntries) {

        }

        @Override
        public void onMessageList(List<ChatMessage> messageList) {

        }

        @Override
        public void onStatusChanged(String conversationId, boolean initSuccess) {
        }

        @Override
        public void onMessageDeleted(ChatMessage message) {

        }

        @Override
        public void onMessageListDeleted(List<ChatMessage> messages) {

        }

        @Override
        public void onMessageListDeleted(List<ChatMessage> messages, int type) {

        }
    };

    /**
     * Double-checked locking on ImManager.class, so concurrent first calls still build one
     * callback.
     */
    public static ImCallback getImCallback() {
        if (imCallback == null) {
            synchronized (ImManager.class) {
                if (imCallback == null) {
                    imCallback = new ImCallback() {
                        @Override
                        public long getUserId() {
                            return userId;
                        }

                        @Override
                        public String getToken() {
                            return token;
                        }

                        @Override
                        public String getDeviceId() {
                            // The device id is fetched from the main internal service on every
                            // call rather than stored here.
                            return ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId();
                        }

                        @Override
                        public boolean isConnected() {
                            return WsConnectionHelper.ensureConnected();
                        }

                        @Override
                        public void sendWsMessage(int cmd, long statusCode, String logId, byte[] data) {
                            TTIMConfig config = IMService.getImConfig();
                            // Without an IM config the message is dropped after an error log.
                            if (config == null) {
                                ImLogger.logError(TAG + " send, imConfig is null");
                                return;
                            }

                            SdkConfig sdkConfig = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig();
                            WsRequest request = new WsRequest(statusCode, 0, config.service, config.method, logId, logId, data, cmd);
                            // The BOE flag takes precedence over usePpe. BOE sends the configured
                            // header value as X-Tt-Env, PPE sends two fixed headers, and otherwise
                            // no environment header is added.
                            if (sdkConfig.mIsBoe) {
                                String boeHeader = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getBoeHeader();
                                request.putHeader("X-Tt-Env", boeHeader);
                                ImLogger.logDebug("WSMessageManager send, use boe, boeHeader:" + boeHeader);
                            } else if (usePpe) {
                                request.putHeader("X-Tt-Env", "ppe_im_api");
                                request.putHeader("x-use-ppe", "1");
                                ImLogger.logDebug("WSMessageManager send, use ppe");
                            } else {
                                ImLogger.logDebug("WSMessageManager send");
                            }

                            WsConnectionHelper.sendRequest(request);
                        }

                        @Override
                        public void onInitResult(int inbox, int result) {
                            ImLogger.logDebug("onIMInitResult, inbox:" + inbox + ", result:" + result);

                            IMBehavior behavior = getBehavior();
                            if (behavior != null) {
                                behavior.onIMInitResult(inbox, result);
                            }
                        }

                        @Override
                        public Map<String, String> getRequestCommonHeader() {
                            // Returns null when no behavior is set.
                            IMBehavior behavior = getBehavior();
                            if (behavior != null) {
                                return behavior.getRequestCommonHeader();
                            }
                            return null;
                        }

                        @Override
                        public void onInitPageResult(int inbox, long inboxCursor, long seqId) {
                            ImLogger.logDebug("onIMInitPageResult");
                            IMBehavior behavior = getBehavior();
                            if (behavior != null) {
                                behavior.onIMInitPageResult(inbox, inboxCursor, seqId);
                            }
                        }

                        @Override
                        public void onPullMsg(int inbox, int reason) {
                            ImLogger.logDebug("onPullMsg, inbox:" + inbox + ", reason:" + reason);

                            IMBehavior behavior = getBehavior();
                            if (behavior != null) {
                                behavior.onPullMsg(inbox, reason);
                            }
                        }

                        @Override
                        public void onGlobalPulling(int inbox, int result) {
                            ImLogger.logDebug("onGlobalPulling, inbox:" + inbox + ", result:" + result);

                            IMBehavior behavior = getBehavior();
                            if (behavior != null) {
                                behavior.onGlobalPulling(inbox, result);
                            }
                        }

                        @Override
                        public void onTokenInvalid(int code) {
                            ImLogger.logError("onTokenInvalid, code:" + code + ", sAutoFetchToken:" + autoFetchToken);

                            // Listeners are only told when no automatic refresh was started
                            if (!refreshTokenIfNeeded()) {
                                IMBehavior behavior = getBehavior();
                                if (behavior != null) {
                                    behavior.onTokenInvalid();
                                }

                                // Token listeners are called after the behavior, in set iteration
                                // order.
                                for (TokenListener listener : tokenListeners) {
                                    listener.onTokenInvalid();
                                }
                            }
                        }

                        @Override
                        public ImUserInfo getUserInfo() {
                            return null;
                        }

                        @Override
                        public ImConversationInfo getConversationInfo() {
                            return null;
                        }

                        // The checks run in order and the first failing one hides the
                        // conversation. The last two apply only to group conversations. For
                        // example, a dissolved group is hidden under the default
                        // skipDissolvedGroups=true, and a one-to-one conversation with no last
                        // message stays visible unless skipEmptyConversations is set.
                        @Override
                        public boolean isConversationVisible(Conversation conversation) {
                            if (conversation == null) {
                                return false;
                            }

                            if (skipEmptyConversations) {
                                if (conversation.getLastMessage() == null) {
                                    return false;
                                }
                            }

                            if (skipDissolvedGroups) {
                                if (ImUtils.isGroupConversation(conversation)) {
                                    if (conversation.isDissolved()) {
                                        return false;
                                    }
                                }
                            }

                            if (onlyMemberConversations) {
                                if (ImUtils.isGroupConversation(conversation)) {
                                    if (!conversation.isMember()) {
                                        return false;
                                    }
                                }
                            }
                            return true;
                        }

                        @Override
                        public void sendMessage(ImEventData eventData, ImEventMeta eventMeta) {
                            ImHttpClient.sendMessage(eventData, eventMeta);
                        }

                        @Override
                        public void doDbProxy() {
                            IMBehavior behavior = getBehavior();
                            if (behavior != null) {
                                behavior.doDBProxy();
                            }
                        }

                        @Override
                        public int getAppId() {
                            // Returns 0 as the app id when the IM config is missing.
                            TTIMConfig config = IMService.getImConfig();
                            if (config == null) {
                                ImLogger.logError(TAG + " getAppId, imConfig is null");
                                return 0;
                            }
                            return config.aid;
                        }

                        @Override
                        public String getSecUid() {
                            IMBehavior behavior = getBehavior();
                            if (behavior != null) {
                                return behavior.getSecUid();
                            }
                            return null;
                        }

                        @Override
                        public boolean isInboxEnabled() {
                            // Reports every inbox as enabled without any check.
                            return true;
                        }

                        @Override
                        public void onMessageList(List<ChatMessage> messageList) {

                        }
                    };
                }
            }
        }
        return imCallback;
    }

    /**
     * A plain static assignment. A later call replaces the behavior, and null turns every behavior
     * forwarding in this class into a no-op.
     */
    public static void setBehavior(IMBehavior callback) {
        behavior = callback;
    }

    public static void notifyLogin(boolean isLogin, long userId) {
        // The login event is dropped when no behavior is installed.
        IMBehavior behavior = getBehavior();
        if (behavior != null) {
            behavior.onLogin(isLogin, userId);
        }
    }

    /**
     * The dispatcher listener is installed before broadcast is enabled, and
     * unregisterBroadcastListener reverses both steps.
     */
    public static void registerBroadcastListener() {
        MessageDispatcher.getInstance().setListener(broadcastListener);
        BroadcastReceiveManager.broadcastEnabled = true;
    }

    public static void unregisterBroadcastListener() {
        MessageDispatcher.getInstance().setListener(null);
        BroadcastReceiveManager.broadcastEnabled = false;
    }

    public static IMBehavior getBehavior() {
        return behavior;
    }

    public static Set<SdkListener> getSdkListeners() {
        return sdkListeners;
    }

    /**
     * Returns true as soon as the fetch has been started, before any result, so true means a
     * refresh is pending, not that it succeeded. The fetch uses the userId current at this call.
     */
    public static boolean refreshTokenIfNeeded() {
        if (!autoFetchToken) {
            return false;
        }
        ImHttpClient.fetchToken(userId, new ImHttpClient.TokenFetchListener() {
            @Override
            public void onTokenFetched(long roleId, TokenResponse data) {
                if (data != null && data.isSuccess()) {
                    // The token is stored before connectWebSocket runs, so any getToken call made
                    // during the reconnect already sees the new value.
                    token = data.data.token;
                    ImLogger.logDebug("auto refresh token success");

                    ModuleManager.INSTANCE.getService(IIMService.class).connectWebSocket();

                    AppContext.getInstance().onTokenRefreshed();
                } else {
                    // On failure nothing else happens; the behavior and token listeners are not
                    // told the token is still invalid.
                    ImLogger.logError("auto refresh token failed");
                }
            }
        });
        return true;
    }
}
