/*
 * Exposes the game SDK's IM interface by turning each call into work for the IM managers: the
 * connection, conversation, message, broadcast, user-info and sync managers. onInit reads the "im"
 * section of the SDK's raw config into the static imConfig, and isInited(), connectWebSocket() and
 * getImConfig() all depend on that field. The login methods store the uid and token in ImManager's
 * static fields before opening the WebSocket, so onInit must run first and login must precede
 * connecting. Most operations wrap a ResultCallback that turns library records and MsgOpError into
 * the public IMConversation, IMMessage and IMErrorInfo models via ImModelConverter. State lives in
 * static fields here and in ImManager, so every IMService instance sees the same session.
 */
package com.bytedance.ttgame.module.im;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.module.im.api.IMConstants;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMConfig;
import com.bytedance.ttgame.module.im.api.listener.BroadcastMsgReceiver;
import com.bytedance.ttgame.module.im.api.listener.ConversationOpListener;
import com.bytedance.ttgame.module.im.api.listener.IMBehavior;
import com.bytedance.ttgame.module.im.api.listener.IMRequestListener;
import com.bytedance.ttgame.module.im.api.listener.MediaMsgUploadListener;
import com.bytedance.ttgame.module.im.api.listener.MsgOpListener;
import com.bytedance.ttgame.module.im.api.listener.SdkListener;
import com.bytedance.ttgame.module.im.api.listener.TokenListener;
import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;
import com.bytedance.ttgame.module.im.api.model.IMAttachment;
import com.bytedance.ttgame.module.im.api.model.IMBlockListInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.model.IMConversationUserCount;
import com.bytedance.ttgame.module.im.api.model.IMDetailUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMErrorInfo;
import com.bytedance.ttgame.module.im.api.model.IMMember;
import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.IMMsgPageData;
import com.bytedance.ttgame.module.im.api.model.MsgOpResult;
import com.bytedance.ttgame.module.im.api.model.MsgSendData;
import com.bytedance.ttgame.module.im.api.observer.IIMConversationObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMMessageObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleConversationObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleMessageObserver;
import com.bytedance.ttgame.module.im.model.TokenResponse;
import com.bytedance.ttgame.module.rn.api.IRNService;
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils;
import com.google.gson.Gson;

import app.optional.im.AckSender;
import app.optional.im.AsyncExecutor;
import app.optional.im.AsyncTask;
import app.optional.im.AttachmentRecord;
import app.optional.im.AttachmentUploadTask;
import app.optional.im.AttachmentUploader;
import app.optional.im.BlockListResponse;
import app.optional.im.BroadcastBatch;
import app.optional.im.BroadcastReceiveManager;
import app.optional.im.ChatMessage;
import app.optional.im.ConversationDao;
import app.optional.im.Conversation;
import app.optional.im.ConversationListManager;
import app.optional.im.ConversationManager;
import app.optional.im.ConversationObserverManager;
import app.optional.im.ConversationOpCallback;
import app.optional.im.CreateConversationRequest;
import app.optional.im.CursorStore;
import app.optional.im.DraftStore;
import app.optional.im.ImConfig;
import app.optional.im.ImConnectionManager;
import app.optional.im.ImConstants;
import app.optional.im.ImHttpClient;
import app.optional.im.ImLogger;
import app.optional.im.ImManager;
import app.optional.im.ImMonitor;
import app.optional.im.ImModelConverter;
import app.optional.im.ImUtils;
import app.optional.im.IMBridge;
import app.optional.im.MessageModel;
import app.optional.im.MessageModelManager;
import app.optional.im.MessageObserverAdapter;
import app.optional.im.MonitorImpl;
import app.optional.im.MsgOpError;
import app.optional.im.MsgOpListenerProxy;
import app.optional.im.Participant;
import app.optional.im.ParticipantStore;
import app.optional.im.ResultCallback;
import app.optional.im.SyncManager;
import app.optional.im.TaskCallback;
import app.optional.im.UserInfoFetcher;
import app.optional.im.UserInfoRecord;
import app.optional.im.WsClientInfo;
import app.optional.im.WsConnectionHelper;
import app.optional.im.DefaultImCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no per-instance state of its own: the parsed config, the pending-login uid and everything
 * written to ImManager are static, so behaviour does not depend on which IMService instance a
 * caller holds.
 */
public class IMService implements IIMService {

    /**
     * Batch size for getUserCount; for example 120 conversations are sent as three requests
     * covering 50, 50 and 20 entries.
     */
    private static final int SEGMENT_SIZE = 50;
    /**
     * Parsed "im" section of the SDK config, assigned only in onInit. A non-null value is the
     * whole meaning of isInited(), and connectWebSocket reads hosts, fpid, aid and appKey from it.
     */
    private static TTIMConfig imConfig;
    /**
     * Uid whose token fetch started by fetchTokenAndLogin is still outstanding; 0 means none.
     * logout and the fetch callback reset it, and the callback compares against it to drop stale
     * results.
     */
    private static long sNeedLoginUid;

    /**
     * Runs once per process start. It parses the "im" config, builds an ImConfig for the
     * connection manager, attaches ImManager's callback, init listener and command filter,
     * registers the React Native bridge when that service exists, and initializes
     * WsConnectionHelper.
     */
    public void onInit(Context context, @NonNull SdkConfig sdkConfig) {
        ImLogger.logDebugFull("onInit, context:" + (context == null ? null : "not null"), true, true);

        // Secondary processes leave imConfig null, so in those processes isInited() stays false
        // and every login attempt fails in loginPreCheck.
        if (!ProcessUtils.isInMainProcess(context)) {
            ImLogger.logDebugFull("not in main process, abort init", true, true);
            return;
        }
        ImLogger.logDebugFull("in main process, start init", true, true);

        // With no raw config the method returns before imConfig is set, which also leaves the
        // module uninitialized.
        if (null == sdkConfig.rawConfig) {
            ImLogger.logError("sdkConfig.rawConfig is null, abort init");
            return;
        }

        try {
            // optString falls back to "{}" when there is no "im" key. Gson then yields a
            // TTIMConfig with default field values rather than null, so isInited() becomes true
            // even without an "im" section. A parse error is caught and leaves imConfig as it was.
            String imConfigStr = sdkConfig.rawConfig.optString("im", "{}");
            imConfig = new Gson().fromJson(imConfigStr, TTIMConfig.class);
        } catch (Throwable e) {
            ImLogger.logErrorWithException("parse TTIMConfig error", e);
        }

        // The ImConfig is built and passed to the connection manager even when imConfig is null;
        // in that case host and inboxes keep ImConfig's own defaults.
        ImConfig config = new ImConfig();
        if (imConfig != null) {
            // The BOE host is used only when the SDK runs in BOE mode and httpHostBoe is
            // non-empty. In BOE mode with an empty httpHostBoe, httpHost is used instead.
            config.host = sdkConfig.mIsBoe && !TextUtils.isEmpty(imConfig.httpHostBoe) ? imConfig.httpHostBoe : imConfig.httpHost;
            if (config.host != null && !config.host.trim().endsWith("/")) {
                config.host = config.host.trim() + "/";
            }
            // Copied only when present, so a missing inboxes entry keeps ImConfig's default rather
            // than overwriting it with null.
            if (imConfig.inboxes != null) {
                config.inboxes = imConfig.inboxes;
            }
        }

        // One debug flag drives debug and verbose and, inverted, releaseLog. setLogOpen later
        // rewrites the same three fields in the same way.
        boolean isDebug = isDebug();
        config.debug = isDebug;
        config.verbose = isDebug;
        config.logLevel = 2;
        config.autoLogin = true;
        config.enablePolling = true;
        config.enableWs = true;
        config.enableMonitor = true;
        config.enableSync = true;
        config.releaseLog = !isDebug;
        config.callback = new DefaultImCallback();

        // The connection manager receives the assembled config first, then ImManager's callback
        // and init listener.
        ImConnectionManager.getInstance().init(context, config);
        ImConnectionManager.getInstance().setCallback(ImManager.getImCallback());
        ImConnectionManager.getInstance().setInitListener(ImManager.initListener);
        // The command filter is installed only outside debug builds; setLogOpen(true) removes it
        // and setLogOpen(false) restores it.
        if (!isDebug) {
            ImConnectionManager.getInstance().setCmdFilter(ImManager.cmdFilter);
        }

        AckSender.setMonitor(new MonitorImpl());

        ImLogger.logDebug("onInit, boe:"
                + sdkConfig.mIsBoe
                + ", boeHeader:"
                + ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getBoeHeader()
        );

        // Registering the React Native bridge is optional: a missing IRNService is skipped, and
        // any exception is logged so it cannot abort the rest of init.
        try {
            IRNService service = ModuleManager.INSTANCE.getService(IRNService.class);
            if (service != null) {
                service.registerRNAPI(new IMBridge());
            }
        } catch (Throwable t) {
            ImLogger.logException(t);
        }

        // WsConnectionHelper needs the Application; with any other Context type it is not
        // initialized here.
        if (context instanceof Application) {
            WsConnectionHelper.getInstance().init((Application) context);
        }
    }

    /**
     * Debug status comes from the main internal service, so that service must be registered before
     * onInit runs.
     */
    private boolean isDebug() {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).isDebug();
    }

    /**
     * Uses 20 as both the initial message count and the page size.
     */
    @Override
    public void setConfig(String roleId, String serverId, boolean needShark) {
        setConfig(roleId, serverId, needShark, 20, 20);
    }

    @Override
    public void setConfig(String roleId, String serverId, boolean needShark, int initialMessageCount, int messageCountPerPage) {
        ImLogger.logDebug("setConfig, roleId:" + roleId + ", serverId:" + serverId
                + ", isNeedShark:" + needShark + ", initialMessageCount:" + initialMessageCount
                + ", messageCountPerPage:" + messageCountPerPage);

        ImManager.senderRoleId = roleId;
        ImManager.serverId = serverId;
        ImManager.needShark = needShark;
        ImManager.initialMessageCount = initialMessageCount;
        ImManager.messageCountPerPage = messageCountPerPage;
    }

    @Override
    public void setConfig(GMIMConfig gmimConfig) {
        ImLogger.logDebug("setConfig, config:" + ImUtils.toJson(gmimConfig));
        if (gmimConfig == null) {
            return;
        }

        ImManager.senderRoleId = gmimConfig.roleID;
        ImManager.serverId = String.valueOf(gmimConfig.serverID);
        ImManager.needShark = gmimConfig.isNeedShark;
        ImManager.initialMessageCount = gmimConfig.initialMessageCount;
        ImManager.messageCountPerPage = gmimConfig.messageCountPerPage;
        ImManager.skipEmptyConversations = gmimConfig.filterEmptyConversation;
        ImManager.skipDissolvedGroups = gmimConfig.filterDissolvedGroup;
        ImManager.onlyMemberConversations = gmimConfig.filterSelfRemovedGroup;
    }

    @Override
    public void addTokenListener(TokenListener tokenListener) {
        ImLogger.logDebug("addTokenListener:" + tokenListener);
        ImManager.tokenListeners.add(tokenListener);
    }

    @Override
    public void removeTokenListener(TokenListener tokenListener) {
        ImLogger.logDebug("removeTokenListener:" + tokenListener);
        ImManager.tokenListeners.remove(tokenListener);
    }

    @Override
    public void addSdkListener(SdkListener sdkListener) {
        ImLogger.logDebug("addSdkListener:" + sdkListener);
        ImManager.sdkListeners.add(sdkListener);
    }

    @Override
    public void removeSdkListener(SdkListener sdkListener) {
        ImLogger.logDebug("removeSdkListener:" + sdkListener);
        ImManager.sdkListeners.remove(sdkListener);
    }

    @Override
    public void login(Context context, long uid, String token) {
        login(context, uid, token, null);
    }

    /**
     * Checks run in this order: initialized, uid not zero, not already logged in. The first two
     * report failure through ImManager.notifyLogin as well as the listener, with codes -9999 and
     * -1003. The already-logged-in case answers only the listener, with -1008, so an existing
     * session is not reported as a failed login. Being synchronized, the method serializes only
     * the checks, not the login that follows.
     */
    private synchronized boolean loginPreCheck(long uid, IMRequestListener<Long> listener) {
        if (!isInited()) {
            ImLogger.logError("loginPreCheck failed, not inited yet");
            ImManager.notifyLogin(false, uid);
            if (listener != null) {
                listener.onFailure(ImModelConverter.buildErrorInfo(-9999, "login failed, not inited yet"));
            }
            return false;
        }
        if (uid == 0) {
            ImLogger.logError("loginPreCheck failed, uid=0");
            ImManager.notifyLogin(false, uid);
            if (listener != null) {
                listener.onFailure(ImModelConverter.buildErrorInfo(-1003, "login failed, uid=0"));
            }
            return false;
        }
        if (ImConnectionManager.getInstance().isLogin()) {
            ImLogger.logError("loginPreCheck failed, already login");
            if (listener != null) {
                listener.onFailure(ImModelConverter.buildErrorInfo(-1008, "login abort, already login"));
            }
            return false;
        }

        ImLogger.logDebug("loginPreCheck pass");
        return true;
    }

    /**
     * Completes a login once a token is known. An empty or null token fails with -1003. Otherwise
     * the uid and token go into ImManager, connection state is reset, the WebSocket is opened,
     * success is announced and the broadcast listener is registered.
     */
    private void realLogin(long uid, String token, IMRequestListener<Long> listener) {
        if (TextUtils.isEmpty(token)) {
            ImLogger.logError("realLogin failed, token empty");
            ImManager.notifyLogin(false, uid);
            if (listener != null) {
                listener.onFailure(ImModelConverter.buildErrorInfo(-1003, "login failed, token empty"));
            }
            return;
        }
        ImLogger.logDebug("realLogin, uid:" + uid);

        // These must be stored before connectWebSocket, which refuses a uid of 0 or less and sends
        // ImManager.token as the connection token.
        ImManager.userId = uid;
        ImManager.token = token;

        ImConnectionManager.getInstance().resetState();
        // Polling starts only when the WebSocket helper accepted the connect request. Success is
        // still reported on the next lines when it did not.
        if (connectWebSocket()) {
            WsConnectionHelper.getInstance().startPolling();
        }

        ImManager.notifyLogin(true, uid);

        ImManager.registerBroadcastListener();

        if (listener != null) {
            listener.onSuccess(uid);
        }
    }

    @Override
    public void login(Context context, long uid, String token, IMRequestListener<Long> listener) {
        ImLogger.logDebug("login, uid:" + uid + ", listener:" + listener);
        if (!loginPreCheck(uid, listener)) {
            return;
        }
        realLogin(uid, token, listener);
    }

    @Override
    public void login(long uid, IMRequestListener<Long> listener) {
        ImLogger.logDebug("login, uid:" + uid + ", sNeedLoginUid:" + sNeedLoginUid + ", listener:" + listener);
        if (!loginPreCheck(uid, listener)) {
            return;
        }
        if (sNeedLoginUid != 0 && uid == sNeedLoginUid) {
            ImLogger.logError("login, find same uid already in progress");
            if (listener != null) {
                listener.onFailure(ImModelConverter.buildErrorInfo(-1009, "login already in progress"));
            }
            return;
        }
        // Sets ImManager's autoFetchToken flag before the fetch; this method never clears it.
        ImManager.autoFetchToken = true;
        fetchTokenAndLogin(uid, listener);
    }

    /**
     * Public and without loginPreCheck of its own, so callers other than login(uid, listener) skip
     * the init and already-logged-in checks. The pending uid is recorded before the request goes
     * out so that the callback can detect logout or a newer login in the meantime.
     */
    public void fetchTokenAndLogin(final long uid, final IMRequestListener<Long> listener) {
        ImLogger.logDebug("fetchTokenAndLogin, uid:" + uid);
        sNeedLoginUid = uid;
        ImHttpClient.fetchToken(uid, new ImHttpClient.TokenFetchListener() {
            @Override
            public void onTokenFetched(long roleId, TokenResponse response) {
                // A zero here means logout ran while the request was in flight, so the token is
                // discarded instead of starting a session.
                if (sNeedLoginUid == 0) {
                    ImLogger.logError("fetchTokenAndLogin onFetchToken, find sNeedLoginUid=0");
                    if (listener != null) {
                        listener.onFailure(ImModelConverter.buildErrorInfo(-9999, "uid set to 0 after token fetching"));
                    }
                    return;
                }
                // Another login overwrote the pending uid during the fetch. The field is left
                // alone on this path because it now belongs to that newer login.
                if (uid != sNeedLoginUid) {
                    ImLogger.logError("fetchTokenAndLogin onFetchToken, find uid changed, uid:" + uid + ", sNeedLoginUid:" + sNeedLoginUid);
                    if (listener != null) {
                        listener.onFailure(ImModelConverter.buildErrorInfo(-9999, "uid changed during token fetching"));
                    }
                    return;
                }
                // A missing response maps to -9999; otherwise the server code goes through
                // IMConstants.mapTokenError. notifyLogin(false) is sent even when no listener was
                // given.
                if (response == null || !response.isSuccess()) {
                    ImManager.notifyLogin(false, uid);
                    if (listener != null) {
                        int errorCode = response != null ? IMConstants.mapTokenError(response.code) : -9999;
                        listener.onFailure(ImModelConverter.buildErrorInfo(errorCode, "login failed, fetch token failed"));
                    }
                } else {
                    // The token comes from response.data, which a successful response is expected
                    // to carry.
                    realLogin(uid, response.data.token, listener);
                }
                // Cleared after both the success and failure branches, so the same uid may try
                // again. The two early returns above skip this reset.
                sNeedLoginUid = 0;
            }
        });
    }

    @Override
    public void logout() {
        sNeedLoginUid = 0;
        boolean isLogin = ImConnectionManager.getInstance().isLogin();
        ImLogger.logDebug("logout, isLogin:" + isLogin);
        if (isLogin) {
            ImConnectionManager.getInstance().logout();
            ConversationListManager.getInstance().clear();
            BroadcastReceiveManager.getInstance().release();

            // With userId back at 0, connectWebSocket refuses to connect until the next login sets
            // a uid.
            ImManager.userId = 0;
            ImManager.token = "";

            ImManager.unregisterBroadcastListener();
        }
        disconnectWebSocket();
        WsConnectionHelper.release();
    }

    @Override
    public void setLogOpen(boolean enable) {
        ImLogger.logDebug("setLogOpen:" + enable);
        ImConfig config = ImConnectionManager.getInstance().getConfig();
        if (config != null) {
            config.debug = enable;
            config.verbose = enable;
            config.releaseLog = !enable;
        }
        ImLogger.setDebugEnabled(enable);
        ImConnectionManager.getInstance().setCmdFilter(enable ? null : ImManager.cmdFilter);
    }

    @Override
    public void setIMBehavior(IMBehavior behavior) {
        ImLogger.logDebug("setIMBehavior:" + behavior);
        ImManager.setBehavior(behavior);
    }

    @Override
    public long getCurrentUid() {
        return ImManager.userId;
    }

    @Override
    public int getAppId() {
        return ImManager.getImCallback().getAppId();
    }

    @Override
    public void refreshToken(Context context, String token) {
        if (!isInited()) {
            ImLogger.logError("refreshToken, not inited yet");
            return;
        }
        if (!ImConnectionManager.getInstance().isLogin()) {
            ImLogger.logError("refreshToken, not login");
            return;
        }
        ImLogger.logDebug("refreshToken");

        ImManager.token = token;
        connectWebSocket();
        ImConnectionManager.getInstance().refreshSession();
    }

    @Override
    public boolean refreshToken() {
        if (!isInited()) {
            ImLogger.logError("refreshToken, not inited yet");
            return false;
        }
        if (!ImConnectionManager.getInstance().isLogin()) {
            ImLogger.logError("refreshToken, not login");
            return false;
        }
        ImLogger.logDebug("refreshToken");

        return ImManager.refreshTokenIfNeeded();
    }

    @Override
    public boolean connectWebSocket() {
        if (imConfig == null) {
            ImLogger.logError("connectWebSocket, imConfig is null");
            return false;
        }
        if (ImManager.userId <= 0) {
            ImLogger.logError("connectWebSocket, uid <= 0");
            return false;
        }
        ImLogger.logDebug("connectWebSocket");

        String wsHost = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().mIsBoe
                ? imConfig.wsHostBoe : imConfig.wsHost;
        WsClientInfo params = new WsClientInfo();
        // Install id and device id pass through safeString, so missing identifiers are sent as
        // "unknown" rather than null or "".
        params.installId = safeString(ModuleManager.INSTANCE.getService(IMainInternalService.class).getInstallId());
        params.fpid = imConfig.fpid;
        params.aid = imConfig.aid;
        params.appKey = imConfig.appKey;
        // Exactly one host is offered to the client: the BOE or the normal WebSocket host.
        params.hosts = Collections.singletonList(wsHost);
        params.deviceId = safeString(ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId());
        params.token = ImManager.token;
        return WsConnectionHelper.getInstance().connect(imConfig.aid, params);
    }

    @Override
    public void connectWebSocket(Context context) {
        connectWebSocket();
    }

    /**
     * Maps null and "" to "unknown" and returns every other value unchanged.
     */
    private String safeString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "unknown";
        }
        return str;
    }

    @Override
    public void disconnectWebSocket() {
        ImLogger.logDebug("disconnectWebSocket");
        WsConnectionHelper.getInstance().disconnect();
    }

    @Override
    public boolean isWebSocketConnected() {
        boolean result = WsConnectionHelper.ensureConnected();
        ImLogger.logDebug("isWebSocketConnected:" + result);
        return result;
    }

    @Override
    public void setReverseMessageOrder(boolean isReverseOrder) {
        ImLogger.logDebug("setReverseMessageOrder:" + isReverseOrder);
        ImManager.reverseMessageOrder = isReverseOrder;
    }

    @Override
    public boolean isReverseMessageOrder() {
        return ImManager.reverseMessageOrder;
    }

    @Override
    public void registerConversationObserver(IIMConversationObserver observer) {
        ImLogger.logDebug("registerConversationObserver:" + observer);
        ConversationObserverManager.register(observer);
    }

    @Override
    public void unregisterConversationObserver(IIMConversationObserver observer) {
        ImLogger.logDebug("unregisterConversationObserver:" + observer);
        ConversationObserverManager.unregister(observer);
    }

    @Override
    public void registerConversationObserver(IIMSimpleConversationObserver observer) {
        ImLogger.logDebug("registerConversationObserver simple:" + observer);
        ConversationListManager.getInstance().registerSimpleObserver(observer);
    }

    @Override
    public void unregisterConversationObserver(IIMSimpleConversationObserver observer) {
        ImLogger.logDebug("unregisterConversationObserver simple:" + observer);
        ConversationListManager.getInstance().unregisterSimpleObserver(observer);
    }

    @Override
    public void registerConversationObserver(String dataSourceId, IIMSimpleConversationObserver observer) {
        ImLogger.logDebug("registerConversationObserver simple, dataSourceId:" + dataSourceId + ", observer:" + observer);
        ConversationListManager.getInstance().registerObserver(dataSourceId, observer);
    }

    @Override
    public void unregisterConversationObserver(String dataSourceId, IIMSimpleConversationObserver observer) {
        ImLogger.logDebug("unregisterConversationObserver simple, dataSourceId:" + dataSourceId + ", observer:" + observer);
        ConversationListManager.getInstance().unregisterObserver(dataSourceId, observer);
    }

    @Override
    public void syncConversationList() {
        ImLogger.logDebug("syncConversationList");
        ConversationManager.getInstance().syncConversations();
    }

    @Override
    public String initWithInboxes(List<Long> inboxes) {
        ImLogger.logDebug("initWithInboxes:" + ImUtils.toJson(inboxes));
        return ConversationListManager.getInstance().initWithInboxes(inboxes);
    }

    @Override
    public List<IMConversation> getConversationList(boolean needSort) {
        List<IMConversation> result = ConversationListManager.getInstance().getConversationList("dataSource_all", needSort);
        ImLogger.logDebug("getConversationList, sort:" + needSort + ", result:" + (result == null ? null : result.size()));
        return result;
    }

    @Override
    public List<IMConversation> getConversationList(String dataSourceId) {
        List<IMConversation> result = ConversationListManager.getInstance().getConversationList(dataSourceId, true);
        ImLogger.logDebug("getConversationList, dataSourceId:" + dataSourceId + ", result:" + (result == null ? null : result.size()));
        return result;
    }

    @Override
    public IMConversation getConversation(String conversationId) {
        ImLogger.logDebug("getConversation:" + conversationId);
        return ImModelConverter.toConversation(ConversationManager.getInstance().getConversation(conversationId));
    }

    @Override
    public void getConversationAsync(int inboxType, String conversationId, int conversationType, IMRequestListener<IMConversation> listener) {
        ImLogger.logDebug("getConversationAsync, inbox:" + inboxType + ", cid:" + conversationId + ", cType:" + conversationType);
        getConversation(inboxType, conversationId, conversationType, false, listener);
    }

    /**
     * Resolves a conversation locally first and only goes to the server on a local miss. Every
     * server failure is reported as onSuccess(null), never onFailure, so callers must treat a null
     * conversation as "not found or not fetchable". A failed local lookup is reported the same
     * way.
     */
    private void getConversation(final int inboxType, final String conversationId, final int conversationType, final boolean autoCreate, final IMRequestListener<IMConversation> listener) {
        ImLogger.logDebug("inner getConversation, inbox:" + inboxType + ", cid:" + conversationId + ", cType:" + conversationType);
        ConversationManager.getInstance().getConversationAsync(conversationId, new ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                // A local hit returns at once; the server paths below run only on a local miss.
                if (conversation != null) {
                    if (listener != null) {
                        listener.onSuccess(ImModelConverter.toConversation(conversation));
                    }
                    return;
                }

                // conversationType 4 is never fetched from the server; a local miss returns null.
                if (conversationType == 4) {
                    if (listener != null) {
                        listener.onSuccess(null);
                    }
                } else if (conversationType == 1) {
                    // For conversationType 1 the server is queried only when autoCreate is set and
                    // ImUtils can derive a uid from the id (a result of -1 means it cannot). The
                    // fetch uses DraftStore's short id for the conversation.
                    if (autoCreate) {
                        if (ImUtils.getUidFromConversationId(conversationId) == -1) {
                            if (listener != null) {
                                listener.onSuccess(null);
                            }
                        } else {
                            // 从服务端查询
                            ConversationManager.getInstance().fetchConversation(inboxType,
                                    DraftStore.getShortId(conversationId),
                                    new ResultCallback<Conversation>() {
                                        @Override
                                        public void onSuccess(Conversation result) {
                                            if (listener != null) {
                                                listener.onSuccess(ImModelConverter.toConversation(result));
                                            }
                                        }

                                        @Override
                                        public void onFailure(MsgOpError error) {
                                            if (listener != null) {
                                                listener.onSuccess(null);
                                            }
                                        }
                                    });
                        }
                    } else {
                        if (listener != null) {
                            listener.onSuccess(null);
                        }
                    }
                } else {
                    // Every other type is fetched through SyncManager using the id parsed as a
                    // long for the short id.
                    SyncManager.getInstance().fetchConversationFromServer(inboxType, conversationId,
                            ImUtils.parseLong(conversationId),
                            conversationType,
                            new ResultCallback<Conversation>() {
                                @Override
                                public void onSuccess(Conversation result) {
                                    if (listener != null) {
                                        listener.onSuccess(ImModelConverter.toConversation(result));
                                    }
                                }

                                @Override
                                public void onFailure(MsgOpError error) {
                                    if (listener != null) {
                                        listener.onSuccess(null);
                                    }
                                    // When the server cannot return the conversation, the local
                                    // copy is deleted off the calling thread after the listener
                                    // has been answered; the deletion result is discarded because
                                    // the callback is null.
                                    AsyncExecutor.execute(new AsyncTask<Boolean>() {
                                        @Override
                                        public Boolean compute() {
                                            return ConversationDao.deleteConversationLocal(conversationId);
                                        }
                                    }, null);
                                }
                            });
                }
            }

            @Override
            public void onFailure(MsgOpError error) {
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }
        });
    }

    @Override
    public int getConversationCount() {
        int result = getConversationCount("dataSource_all");
        ImLogger.logDebug("getConversationCount, count:" + result);
        return result;
    }

    @Override
    public int getConversationCount(String dataSourceId) {
        List<Conversation> list = ConversationListManager.getInstance().getConversations(dataSourceId);
        // A null list from the manager counts as zero conversations.
        int result = list == null ? 0 : list.size();
        ImLogger.logDebug("getConversationCount, dataSourceId:" + dataSourceId + ", count:" + result);
        return result;
    }

    @Override
    public IMConversation getConversationByPosition(int position) {
        ImLogger.logDebug("getConversationByPosition, position:" + position);
        return getConversationByPosition("dataSource_all", position);
    }

    @Override
    public IMConversation getConversationByPosition(String dataSourceId, int position) {
        ImLogger.logDebug("getConversationByPosition, dataSourceId:" + dataSourceId + ", position:" + position);
        List<Conversation> messageList;
        if (position < 0) {
            ImLogger.logDebug("getConversationByPosition, position<0");
            return null;
        }
        messageList = ConversationListManager.getInstance().getConversations(dataSourceId);

        if (null == messageList || messageList.isEmpty()) {
            ImLogger.logDebug("getConversationByPosition, conversationIdList empty");
            return null;
        }

        if (position >= messageList.size()) {
            ImLogger.logDebug("getConversationByPosition, position >= conversationIdList.size()");
            return null;
        }

        IMConversation result = ImModelConverter.toConversation(messageList.get(position));
        ImLogger.logDebug("getConversationByPosition, result cid:" + (result == null ? null : result.conversationId));
        return result;
    }

    @Override
    public void saveDraft(String conversationId, String draft) {
        ImLogger.logDebug("saveDraft:" + conversationId);
        DraftStore.saveDraft(draft, conversationId);
    }

    @Override
    public void markRead(String conversationId) {
        ImLogger.logDebug("markRead, cid:" + conversationId);
        ConversationManager.getInstance().markRead(conversationId);
    }

    @Override
    public void markRead(final String conversationId, String messageIdentifier, final IMRequestListener<Boolean> listener) {
        ImLogger.logDebug("markRead, cid:" + conversationId + ", msgUuid:" + messageIdentifier);
        getMessage(conversationId, messageIdentifier, new IMRequestListener<IMMessage>() {
            @Override
            public void onSuccess(IMMessage message) {
                if (message != null) {
                    ConversationManager.getInstance().markReadIndex(conversationId, message.index);
                    listener.onSuccess(true);
                } else {
                    IMErrorInfo error = new IMErrorInfo();
                    error.code = -1002;
                    listener.onFailure(error);
                }
            }

            @Override
            public void onFailure(IMErrorInfo error) {
            }
        });
    }

    @Override
    public void updateConversation(String conversationId, final ConversationOpListener listener) {
        ImLogger.logDebug("updateConversation, cid:" + conversationId);
        SyncManager.getInstance().updateConversation(conversationId, new ConversationOpCallback(listener));
    }

    @Override
    public void setConversationName(String conversationId, String conversationName, Map<String, String> map, ConversationOpListener listener) {
        ImLogger.logDebug("setConversationName, cid:" + conversationId);
        ConversationOpCallback callback = new ConversationOpCallback(listener);
        callback.setActionName("setConvName");
        SyncManager.getInstance().setConversationName(conversationId, conversationName, ImUtils.addCommonExtras(map), callback);
    }

    @Override
    public void setConversationDesc(String conversationId, String desc, Map<String, String> map, ConversationOpListener listener) {
        ImLogger.logDebug("setConversationDesc, cid:" + conversationId);
        SyncManager.getInstance().setConversationDesc(conversationId, desc, ImUtils.addCommonExtras(map), new ConversationOpCallback(listener));
    }

    @Override
    public void setConversationIcon(String conversationId, String icon, Map<String, String> map, ConversationOpListener listener) {
        ImLogger.logDebug("setConversationIcon, cid:" + conversationId);
        SyncManager.getInstance().setConversationIcon(conversationId, icon, ImUtils.addCommonExtras(map), new ConversationOpCallback(listener));
    }

    @Override
    public void setConversationNotice(String conversationId, String notice, Map<String, String> map, ConversationOpListener listener) {
        ImLogger.logDebug("setConversationNotice, cid:" + conversationId);
        SyncManager.getInstance().setConversationNotice(conversationId, notice, ImUtils.addCommonExtras(map), new ConversationOpCallback(listener));
    }

    @Override
    public void setConversationLocalExt(final String conversationId, Map<String, String> map, final ConversationOpListener listener) {
        ImLogger.logDebug("setConversationLocalExt, cid:" + conversationId);
        DraftStore.setLocalExt(conversationId, map, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(new ConversationOpResult(0), getConversation(conversationId));
                }
            }
        });
    }

    @Override
    public void setConversationCoreExt(String conversationId, Map<String, String> map, ConversationOpListener listener) {
        ImLogger.logDebug("setConversationCoreExt, cid:" + conversationId);
        IMConversation conversation = getConversation(conversationId);
        if (conversation == null) {
            if (listener != null) {
                listener.onResult(new ConversationOpResult(-1001), null);
            }
            return;
        }
        SyncManager.getInstance().setCoreExt(conversationId, map, new ConversationOpCallback(listener));
    }

    @Override
    public void setConversationSettingExt(String conversationId, Map<String, String> map, ConversationOpListener listener) {
        ImLogger.logDebug("setConversationSettingExt, cid:" + conversationId);
        IMConversation conversation = getConversation(conversationId);
        if (conversation == null) {
            if (listener != null) {
                listener.onResult(new ConversationOpResult(-1001), null);
            }
            return;
        }
        SyncManager.getInstance().setSettingExt(conversationId, map, new ConversationOpCallback(listener));
    }

    @Override
    public void createConversation(int inbox, int creationType, List<Long> peerIds, String cId, Map<String, String> map, ConversationOpListener listener) {
        ImLogger.logDebug("createConversation, inbox:" + inbox + ", convType:" + creationType + ", ids:" + ImUtils.toJson(peerIds) + ", uniqueId:" + cId + ", map:" + ImUtils.toJson(map));
        if (peerIds != null && !peerIds.contains(getCurrentUid())) {
            peerIds.add(getCurrentUid());
        }
        CreateConversationRequest request = new CreateConversationRequest();
        request.inbox = inbox;
        request.convType = creationType;
        request.ids = peerIds;
        request.uniqueId = cId;
        request.ext = map;

        ConversationOpCallback callback = new ConversationOpCallback(listener);
        if (creationType != 1) {
            callback.setActionName("createConv");
        }
        SyncManager.getInstance().createConversation(request, callback);
    }

    @Override
    public void deleteConversation(final String conversationId, final boolean deleteLocal, final IMRequestListener<Boolean> listener) {
        ImLogger.logDebug("deleteConversation:" + conversationId + ", localOnly:" + deleteLocal);
        // startTime feeds the latency passed to ImMonitor. Deletions with deleteLocal set are not
        // monitored, on success or on failure.
        final long startTime = System.currentTimeMillis();
        SyncManager.getInstance().deleteConversation(conversationId, deleteLocal, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (listener != null) {
                    listener.onSuccess(true);
                }
                if (!deleteLocal) {
                    ImMonitor.monitorCostAndRate("deleteConv", true, System.currentTimeMillis() - startTime, null);
                }
            }

            @Override
            public void onFailure(MsgOpError error) {
                if (listener != null) {
                    listener.onFailure(ImModelConverter.toErrorInfo(error));
                }
                if (!deleteLocal) {
                    ImMonitor.monitorRequestError("deleteConv", error, System.currentTimeMillis() - startTime);
                }
            }
        });
    }

    @Override
    public void clearConversationMsg(String conversationId, final IMRequestListener<Boolean> listener) {
        ImLogger.logDebug("clearConversationMsg:" + conversationId);
        ConversationManager.getInstance().clearMessages(conversationId, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onFailure(MsgOpError error) {
                if (listener != null) {
                    listener.onFailure(ImModelConverter.toErrorInfo(error));
                }
            }
        });
    }

    @Override
    public void addMembers(String conversationId, List<Long> ids, Map<String, String> map, final IMRequestListener<List<IMMember>> listener) {
        ImLogger.logDebug("addMembers, conversationId:" + conversationId + ", ids:" + ImUtils.toJson(ids) + ", map:" + ImUtils.toJson(map));
        final long startTime = System.currentTimeMillis();
        SyncManager.getInstance().addParticipants(conversationId, ids, map, new ResultCallback<List<Participant>>() {
            @Override
            public void onSuccess(List<Participant> result) {
                if (listener != null) {
                    listener.onSuccess(ImModelConverter.toMemberList(result));
                }
                ImMonitor.monitorCostAndRate("addMember", true, System.currentTimeMillis() - startTime, null);
            }

            @Override
            public void onFailure(MsgOpError error) {
                if (listener != null) {
                    listener.onFailure(ImModelConverter.toErrorInfo(error));
                }
                ImMonitor.monitorRequestError("addMember", error, System.currentTimeMillis() - startTime);
            }
        });
    }

    @Override
    public void joinGroup(final int inbox, final String conversationId, Map<String, String> map, final IMRequestListener<IMMember> listener) {
        final long uid = getCurrentUid();
        final long shortId = ImUtils.parseLong(conversationId);
        ImLogger.logDebug("joinGroup, inboxType:" + inbox + ", conversationId:" + conversationId + ", map:" + ImUtils.toJson(map) + ", currentUid:" + uid);
        final long startTime = System.currentTimeMillis();
        SyncManager.getInstance().joinGroup(conversationId, shortId, Collections.singletonList(uid), 2, inbox, map, new ResultCallback<List<Participant>>() {
            @Override
            public void onFailure(MsgOpError error) {
                if (listener != null) {
                    listener.onFailure(ImModelConverter.toErrorInfo(error));
                }
                ImMonitor.monitorRequestError("joinGroupConv", error, System.currentTimeMillis() - startTime);
            }

            @Override
            public void onSuccess(List<Participant> participants) {
                // An empty or null participant list is treated as failure with -9999, and no
                // success metric is recorded for it.
                if (participants == null || participants.isEmpty()) {
                    if (listener != null) {
                        IMErrorInfo error = new IMErrorInfo();
                        error.code = -9999;
                        listener.onFailure(error);
                    }
                    return;
                }
                ImMonitor.monitorCostAndRate("joinGroupConv", true, System.currentTimeMillis() - startTime, null);
                final IMMember member = ImModelConverter.toMember(participants.get(0));
                SyncManager.getInstance().fetchGroupInfo(inbox, conversationId, shortId, 2, new ResultCallback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation result) {
                        if (listener != null) {
                            listener.onSuccess(member);
                        }
                    }

                    @Override
                    public void onFailure(MsgOpError error) {
                        if (listener != null) {
                            listener.onSuccess(member);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void removeMembers(String conversationId, List<Long> ids, Map<String, String> map, final IMRequestListener<List<IMMember>> listener) {
        ImLogger.logDebug("removeMembers, conversationId:" + conversationId + ", ids:" + ImUtils.toJson(ids) + ", map:" + ImUtils.toJson(map));
        final long startTime = System.currentTimeMillis();
        SyncManager.getInstance().removeParticipants(conversationId, ids, map, new ResultCallback<List<Participant>>() {
            @Override
            public void onSuccess(List<Participant> result) {
                if (listener != null) {
                    listener.onSuccess(ImModelConverter.toMemberList(result));
                }
                ImMonitor.monitorCostAndRate("removeMember", true, System.currentTimeMillis() - startTime, null);
            }

            @Override
            public void onFailure(MsgOpError error) {
                if (listener != null) {
                    listener.onFailure(ImModelConverter.toErrorInfo(error));
                }
                ImMonitor.monitorRequestError("removeMember", error, System.currentTimeMillis() - startTime);
            }
        });
    }

    @Override
    public void leaveConversation(String conversationId, final ConversationOpListener listener) {
        ImLogger.logDebug("leaveConversation, conversationId:" + conversationId);
        final long startTime = System.currentTimeMillis();
        SyncManager.getInstance().leaveConversation(conversationId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (listener != null) {
                    listener.onResult(new ConversationOpResult(0), null);
                }
                ImMonitor.monitorCostAndRate("leaveConv", true, System.currentTimeMillis() - startTime, null);
            }

            @Override
            public void onFailure(MsgOpError error) {
                if (listener != null) {
                    listener.onResult(ImModelConverter.toConversationOpResult(error), null);
                }
                ImMonitor.monitorRequestError("leaveConv", error, System.currentTimeMillis() - startTime);
            }
        });
    }

    @Override
    public void dissolveConversation(String conversationId, final ConversationOpListener listener) {
        ImLogger.logDebug("dissolveConversation, conversationId:" + conversationId);
        final long startTime = System.currentTimeMillis();
        SyncManager.getInstance().dissolveConversation(conversationId, false,
                new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (listener != null) {
                            listener.onResult(new ConversationOpResult(0), null);
                        }
                        ImMonitor.monitorCostAndRate("dismissConv", true, System.currentTimeMillis() - startTime, null);
                    }

                    @Override
                    public void onFailure(MsgOpError error) {
                        if (listener != null) {
                            listener.onResult(ImModelConverter.toConversationOpResult(error), null);
                        }
                        ImMonitor.monitorRequestError("dismissConv", error, System.currentTimeMillis() - startTime);
                    }
                });
    }

    @Override
    public void setMemberRole(String conversationId, long uid, int role, final ConversationOpListener listener) {
        ImLogger.logDebug("setMemberRole, conversationId:" + conversationId + ", id:" + uid + ", role:" + role);
        SyncManager.getInstance().setMemberRole(conversationId, uid, role, null, new ResultCallback<Participant>() {
            @Override
            public void onSuccess(Participant result) {
                if (listener != null) {
                    listener.onResult(new ConversationOpResult(0), null);
                }
            }

            @Override
            public void onFailure(MsgOpError error) {
                if (listener != null) {
                    listener.onResult(ImModelConverter.toConversationOpResult(error), null);
                }
            }
        });
    }

    @Override
    public void setMemberName(String conversationId, long uid, String name, final ConversationOpListener listener) {
        ImLogger.logDebug("setMemberName, conversationId:" + conversationId + ", id:" + uid + ", name:" + name);
        SyncManager.getInstance().setMemberName(conversationId, uid, name, null, new ResultCallback<Participant>() {
            @Override
            public void onSuccess(Participant result) {
                if (listener != null) {
                    listener.onResult(new ConversationOpResult(0), null);
                }
            }

            @Override
            public void onFailure(MsgOpError error) {
                if (listener != null) {
                    listener.onResult(ImModelConverter.toConversationOpResult(error), null);
                }
            }
        });
    }

    @Override
    public void setConversationMute(String conversationId, boolean muted, final ConversationOpListener listener) {
        ImLogger.logDebug("setConversationMute, conversationId:" + conversationId + ", mute:" + muted);
        SyncManager.getInstance().setConversationMute(conversationId, muted, new ConversationOpCallback(listener));
    }

    @Override
    public void getConversationMembers(final String conversationId, final IMRequestListener<List<IMMember>> listener) {
        ImLogger.logDebug("getConversationMembers, conversationId:" + conversationId);
        AsyncExecutor.execute(new AsyncTask<List<Participant>>() {
            @Override
            public List<Participant> compute() {
                return ParticipantStore.getMembers(conversationId);
            }
        }, new TaskCallback<List<Participant>>() {
            @Override
            public void onResult(List<Participant> participants) {
                if (listener != null) {
                    listener.onSuccess(ImModelConverter.toMemberList(participants));
                }
            }
        });
    }

    @Override
    public void setConversationRead(final String conversationId) {
        ImLogger.logDebug("setConversationRead, conversationId:" + conversationId);
        SyncManager.getInstance().markRead(conversationId);
    }

    @Override
    public int enterChatRoom(final String conversationId, final IIMMessageObserver observer) {
        return enterChatRoom(conversationId, 0, 0, observer);
    }

    @Override
    public int enterChatRoom(final String conversationId, final int mode, final int offset, final IIMMessageObserver observer) {
        ImLogger.logDebug("enterChatRoom, conversationId:"
                + conversationId + ", mode:" + mode + ", offset:" + offset);
        ConversationManager.getInstance().getConversationAsync(conversationId, new ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation result) {
                MessageModel model = MessageModelManager.getModel(conversationId);
                if (model == null) {
                    ImLogger.logError("enterChatRoom get null MessageModel");
                    return;
                }
                model.setObserver(new MessageObserverAdapter(conversationId, observer));
                innerInitMessageList(model, mode, offset);
            }

            @Override
            public void onFailure(MsgOpError error) {

            }
        });
        return 0;
    }

    @Override
    public int enterChatRoom(final String conversationId, final IIMSimpleMessageObserver observer) {
        return enterChatRoom(conversationId, 0, 0, observer);
    }

    @Override
    public int enterChatRoom(final String conversationId, final int mode, final int offset, final IIMSimpleMessageObserver observer) {
        ImLogger.logDebug("enterChatRoom simple, conversationId:"
                + conversationId + ", mode:" + mode + ", offset:" + offset);
        ConversationManager.getInstance().getConversationAsync(conversationId, new ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation result) {
                MessageModel model = MessageModelManager.getModel(conversationId);
                if (model == null) {
                    ImLogger.logError("enterChatRoom get null MessageModel");
                    return;
                }
                model.setObserver(new MessageObserverAdapter(conversationId, observer));
                innerInitMessageList(model, mode, offset);
            }

            @Override
            public void onFailure(MsgOpError error) {

            }
        });
        return 0;
    }

    /**
     * Sets the page size to ImManager.initialMessageCount before any load, so the first page uses
     * the configured initial count. Without a conversation on the model it loads the latest page.
     */
    private void innerInitMessageList(@NonNull MessageModel model, int mode, int offset) {
        ImLogger.logDebug("innerInitMessageList, mode:" + mode + ", offset:" + offset);

        model.setPageSize(ImManager.initialMessageCount);
        Conversation conversation = model.getConversation();
        if (conversation == null) {
            model.loadLatest();
            return;
        }

        // mode 0 always loads the latest page; other modes start at the read position while unread messages exist
        boolean loadLatest = (mode == 0);
        if (!loadLatest) {
            // Any non-zero mode still falls back to the latest page when nothing is unread. For
            // example, an unread count of 5 with read index 10 and last index 15 loads from index
            // 10 with the given offset, while an unread count of 0 or read index 15 loads the
            // latest page.
            boolean noUnread = conversation.getUnreadCount() == 0
                    || conversation.getReadIndex() == conversation.getLastMessageIndex();
            loadLatest = noUnread;
        }

        if (loadLatest) {
            model.loadLatest();
        } else {
            model.loadFromIndex(model.getConversation().getReadIndex(), offset);
        }
    }

    @Override
    public void exitChatRoom(final String conversationId) {
        ImLogger.logDebug("exitChatRoom, conversationId:" + conversationId);
        MessageModelManager.destroyModel(conversationId);
    }

    @Override
    public void resumeChatRoom(String conversationId) {
        ImLogger.logDebug("resumeChatRoom, conversationId:" + conversationId);
        MessageModelManager.resumeModel(conversationId);
    }

    @Override
    public void stopChatRoom(String conversationId) {
        ImLogger.logDebug("stopChatRoom, conversationId:" + conversationId);
        MessageModelManager.pauseModel(conversationId);
    }

    @Override
    public List<IMMessage> getMessageList(String conversationId) {
        List<IMMessage> messages = MessageModelManager.getMessageList(conversationId);
        ImLogger.logDebug("getMessageList, conversationId:" + conversationId + ", messages:" + (messages == null ? null : messages.size()));
        return messages;
    }

    @Override
    public void loadOldMessages(String conversationId) {
        ImLogger.logDebug("loadOldMessages, conversationId:" + conversationId);
        // The return code is ignored here; the listener overload below reports it.
        MessageModelManager.loadOlder(conversationId);
    }

    @Override
    public void loadOldMessages(String conversationId, IMRequestListener<Boolean> listener) {
        ImLogger.logDebug("loadOldMessages with listener, conversationId:" + conversationId);
        // A code of 0 means the older page load was accepted. Any other code is handed back as the
        // error code with an empty message.
        int code = MessageModelManager.loadOlder(conversationId);
        if (listener != null) {
            if (code == 0) {
                listener.onSuccess(true);
            } else {
                listener.onFailure(ImModelConverter.buildErrorInfo(code, ""));
            }
        }
    }

    @Override
    public void loadNewMessages(String conversationId) {
        ImLogger.logDebug("loadNewMessages, conversationId:" + conversationId);
        MessageModelManager.loadNewer(conversationId);
    }

    @Override
    public void loadNewMessages(String conversationId, IMRequestListener<Boolean> listener) {
        ImLogger.logDebug("loadNewMessages with listener, conversationId:" + conversationId);
        // Same code-to-listener mapping as loadOldMessages.
        int code = MessageModelManager.loadNewer(conversationId);
        if (listener != null) {
            if (code == 0) {
                listener.onSuccess(true);
            } else {
                listener.onFailure(ImModelConverter.buildErrorInfo(code, ""));
            }
        }
    }

    @Override
    public void getMessage(String conversationId, String messageIdentifier, final IMRequestListener<IMMessage> listener) {
        ImLogger.logDebug("getMessage, conversationId:" + conversationId + ", uuid:" + messageIdentifier);
        // The message may come from outside the loaded page, since MessageModelManager resolves it
        // asynchronously. The converted result reaches the optional listener.
        MessageModelManager.getMessageAsync(conversationId, messageIdentifier, new ResultCallback<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage message) {
                if (listener != null) {
                    listener.onSuccess(ImModelConverter.toMessage(message));
                }
            }

            @Override
            public void onFailure(MsgOpError error) {

            }
        });
    }

    @Override
    public IMMessage getLoadMessage(String conversationId, String messageIdentifier) {
        ImLogger.logDebug("getLoadMessage, conversationId:" + conversationId + ", uuid:" + messageIdentifier);
        ChatMessage record = MessageModelManager.findMessage(conversationId, messageIdentifier);
        return ImModelConverter.toMessage(record);
    }

    @Override
    public String sendMessage(String conversationId, MsgSendData msgSendData, MsgOpListener listener) {
        ChatMessage message = constructMessage(conversationId, msgSendData, listener);
        if (message == null) {
            ImLogger.logError("sendMessage constructed msg is null, conversationId:" + conversationId);
            return null;
        }
        if (msgSendData.skipRealSend) {
            ImLogger.logDebug("sendMessage, skipRealSend");
            message.setMsgStatus(2);
            MessageModel.addMessage(message, new MsgOpListenerProxy(message, listener));
            return message.getUuid();
        }
        return innerSendMessage(conversationId, message, msgSendData.mediaMsgUploadListener, listener);
    }

    @Override
    public String sendMessage(String conversationId, IMMessage message, MediaMsgUploadListener listener,
            MsgOpListener opListener) {
        ChatMessage record = ImModelConverter.toMessageRecord(message);
        if (record == null) {
            ImLogger.logError("sendMessage constructed msg is null, conversationId:" + conversationId);
            if (opListener != null) {
                opListener.onResult(new MsgOpResult(2, 0,
                        "constructed msg is null"), null);
            }
            return null;
        }
        return innerSendMessage(conversationId, record, listener, opListener);
    }

    @Override
    public void sendMessage(int inboxType, final String conversationId, int transporterId, final MsgSendData msgSendData, final MsgOpListener listener) {
        ImLogger.logDebug("sendMessage, inbox:" + inboxType + ", cId:" + conversationId + ", cType:" + transporterId);
        getConversation(inboxType, conversationId, transporterId, true, new IMRequestListener<IMConversation>() {
            @Override
            public void onSuccess(IMConversation conversation) {
                sendMessage(conversationId, msgSendData, listener);
            }

            @Override
            public void onFailure(IMErrorInfo error) {

            }
        });
    }

    @Override
    public void sendMessage(int inboxType, final String conversationId, final int conversationType, final IMMessage message, final MediaMsgUploadListener listener, final MsgOpListener opListener) {
        ImLogger.logDebug("sendMessage, inbox:" + inboxType + ", cId:"
                + conversationId + ", cType:" + conversationType);
        getConversation(inboxType, conversationId, conversationType, true, new IMRequestListener<IMConversation>() {
            @Override
            public void onSuccess(IMConversation conversation) {
                sendMessage(conversationId, message, listener, opListener);
            }

            @Override
            public void onFailure(IMErrorInfo error) {

            }
        });
    }

    /**
     * Messages with attachments are first added to the local model. Their files are then queued
     * for upload, and the message is sent only when the upload completes. Messages without
     * attachments are sent at once. The uuid is returned before any of this finishes.
     */
    private String innerSendMessage(String conversationId, final ChatMessage message, final MediaMsgUploadListener mediaListener, final MsgOpListener opListener) {
        if (message == null) {
            return null;
        }
        ImLogger.logDebug("innerSendMessage, conversationId:" + conversationId + ", uuid:" + message.getUuid());
        // A single proxy carries the caller's listener through both the upload and the send.
        final MsgOpListenerProxy proxy = new MsgOpListenerProxy(message, opListener);
        List<AttachmentRecord> attachments = message.getAttachments();
        if (attachments != null && !attachments.isEmpty()) {
            MessageModel.addMessage(message, new ResultCallback<ChatMessage>() {
                public void onSuccess(ChatMessage result) {
                    // The conversation's inbox type is needed for the upload, so a conversation
                    // missing from the local store fails the send with code 3 even after the
                    // message was added.
                    Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
                    if (conversation != null) {
                        AttachmentUploadTask task = new AttachmentUploadTask(mediaListener, message,
                                new AttachmentUploadTask.UploadCallback() {
                                    @Override
                                    public void onStart(ChatMessage message) {
                                        // The upload task hands its message back here when it
                                        // starts, and it is added to the model again.
                                        MessageModel.addMessage(message);
                                    }

                                    @Override
                                    public void onComplete(ChatMessage message) {
                                        // The start time is set only now, after the upload, so the
                                        // timing the proxy tracks covers the send alone. The
                                        // no-attachment branch does the same just before sending.
                                        proxy.markStartTime();
                                        MessageModel.sendMessage(message, proxy);
                                    }
                                });
                        // 提交给队列处理
                        AttachmentUploader.getInstance().submit(task);
                        // 触发执行
                        AttachmentUploader.getInstance().upload(conversation.getInboxType(), message);
                    } else {
                        if (opListener != null) {
                            MsgOpResult opResult = new MsgOpResult(3,
                                    0, "conversation not found");
                            opResult.messageIdentifier = message.getUuid();
                            opListener.onResult(opResult, ImModelConverter.toMessage(message));
                        }
                    }
                }

                public void onFailure(MsgOpError error) {
                    if (opListener != null) {
                        // Failure to store the message locally is reported as code 1, with the
                        // uuid and the message attached.
                        MsgOpResult opResult = new MsgOpResult(1, 0,
                                "add message failed");
                        opResult.messageIdentifier = message.getUuid();
                        opListener.onResult(opResult, ImModelConverter.toMessage(message));
                    }
                }
            });
        } else {
            proxy.markStartTime();
            MessageModel.sendMessage(message, proxy);
        }
        return message.getUuid();
    }

    @Override
    public String addMessage(String conversationId, MsgSendData msgSendData, MsgOpListener listener) {
        ChatMessage message = constructMessage(conversationId, msgSendData, listener);
        if (message == null) {
            ImLogger.logDebug("addMessage constructed msg is null, conversationId:" + conversationId);
            return null;
        }

        ImLogger.logDebug("addMessage, conversationId:" + conversationId + ", uuid:" + message.getUuid());
        MessageModel.addMessage(message, new MsgOpListenerProxy(message, listener));
        return message.getUuid();
    }

    @Override
    public void addMessage(int inboxType, final String conversationId, int transporterId, final MsgSendData msgSendData, final MsgOpListener listener) {
        ImLogger.logDebug("addMessage, inbox:" + inboxType + ", cId:" + conversationId + ", cType:" + transporterId);
        getConversation(inboxType, conversationId, transporterId, true, new IMRequestListener<IMConversation>() {
            @Override
            public void onSuccess(IMConversation conversation) {
                addMessage(conversationId, msgSendData, listener);
            }

            @Override
            public void onFailure(IMErrorInfo error) {

            }
        });
    }

    /**
     * Builds a message bound to the locally stored conversation. A null msgSendData gives code 2
     * and a missing conversation gives code 3, both reported to the listener with null returned.
     * Ext is merged with values derived from the conversation type and the receiver ids.
     */
    private ChatMessage constructMessage(String conversationId, MsgSendData msgSendData, MsgOpListener listener) {
        if (msgSendData == null) {
            if (listener != null) {
                listener.onResult(new MsgOpResult(2, 0, "msgSendData is null"), null);
            }
            return null;
        }
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        if (conversation == null) {
            if (listener != null) {
                listener.onResult(new MsgOpResult(3, 0, "conversation is null"), null);
            }
            return null;
        }

        ChatMessage message = new ChatMessage.Builder()
                .setConversation(conversation)
                .setMsgType(msgSendData.msgType)
                .setContent(msgSendData.content)
                .build();
        message.setExt(ImUtils.addMessageExtras(msgSendData.ext,
                conversation.getConversationType(), msgSendData.receiverRoleId, msgSendData.receiverSDKOpenId));
        if (msgSendData.localExt != null) {
            message.putLocalExt(msgSendData.localExt);
        }

        List<IMAttachment> attachments = msgSendData.imAttachments;
        if (attachments != null && !attachments.isEmpty()) {
            // Each attachment is stamped with the new message's uuid before conversion, so the
            // attachment records carry the id of the message they belong to. Note that this writes
            // into the caller's IMAttachment objects.
            for (IMAttachment attachment : attachments) {
                attachment.msgUuid = message.getUuid();
            }
        }
        message.setAttachments(ImModelConverter.toAttachmentRecordList(msgSendData.imAttachments));

        // The method returns whatever withMentionedUsers hands back, after the mentioned users are
        // applied.
        return ImModelConverter.withMentionedUsers(message, msgSendData.mentionedUsers);
    }

    @Override
    public void resendMessage(String conversationId, String messageIdentifier, final MsgOpListener listener) {
        ImLogger.logDebug("resendMessage, conversationId:" + conversationId + ", uuid:" + messageIdentifier);
        MessageModelManager.getMessageAsync(conversationId, messageIdentifier, new ResultCallback<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage message) {
                MsgOpListenerProxy proxy = new MsgOpListenerProxy(message, listener);
                proxy.markStartTime();
                MessageModel.sendMessage(message, proxy);
            }

            @Override
            public void onFailure(MsgOpError error) {

            }
        });
    }

    @Override
    public void recallMessage(String conversationId, String messageIdentifier, final IMRequestListener<IMMessage> listener) {
        ImLogger.logDebug("recallMessage, conversationId:" + conversationId + ", uuid:" + messageIdentifier);
        MessageModelManager.getMessageAsync(conversationId, messageIdentifier, new ResultCallback<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage message) {
                MessageModel.recallMessage(message, new ResultCallback<ChatMessage>() {
                    @Override
                    public void onSuccess(ChatMessage result) {
                        if (listener != null) {
                            listener.onSuccess(ImModelConverter.toMessage(result));
                        }
                    }

                    @Override
                    public void onFailure(MsgOpError error) {
                        if (listener != null) {
                            listener.onFailure(ImModelConverter.toErrorInfo(error));
                        }
                    }
                });
            }

            @Override
            public void onFailure(MsgOpError error) {

            }
        });
    }

    @Override
    public void deleteMessage(final String conversationId, final String messageIdentifier, final MsgOpListener listener) {
        ImLogger.logDebug("deleteMessage with MsgOpListener, conversationId:" + conversationId + ", uuid:" + messageIdentifier);
        MessageModelManager.getMessageAsync(conversationId, messageIdentifier, new ResultCallback<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage message) {
                MessageModel.deleteMessage(message, false, new MsgOpListenerProxy(message, listener));
            }

            @Override
            public void onFailure(MsgOpError error) {

            }
        });
    }

    @Override
    public void deleteMessage(final String conversationId, final String messageIdentifier, final IMRequestListener<IMMessage> listener) {
        ImLogger.logDebug("deleteMessage, conversationId:" + conversationId + ", uuid:" + messageIdentifier);
        MessageModelManager.getMessageAsync(conversationId, messageIdentifier, new ResultCallback<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage message) {
                MessageModel.deleteMessage(message, false, new ResultCallback<ChatMessage>() {
                    @Override
                    public void onSuccess(ChatMessage result) {
                        if (listener != null) {
                            listener.onSuccess(ImModelConverter.toMessage(result));
                        }
                    }

                    @Override
                    public void onFailure(MsgOpError error) {
                        if (listener != null) {
                            listener.onFailure(ImModelConverter.toErrorInfo(error));
                        }
                    }
                });
            }

            @Override
            public void onFailure(MsgOpError error) {

            }
        });
    }

    @Override
    public int getMessageCount(String conversationId) {
        List<ChatMessage> list = MessageModelManager.getMessages(conversationId);
        int result = list == null ? 0 : list.size();
        ImLogger.logDebug("getMessageCount, conversationId:" + conversationId + ", count:" + result);
        return result;
    }

    @Override
    public IMMessage getMessageByPosition(String conversationId, int index) {
        ImLogger.logDebug("getMessageByPosition, conversationId:" + conversationId + ", position:" + index);
        List<ChatMessage> messageList = MessageModelManager.getMessages(conversationId);
        if (null == messageList || messageList.isEmpty()) {
            return null;
        }
        if (index < 0 || index > messageList.size() - 1) {
            return null;
        }
        return ImModelConverter.toMessage(messageList.get(index));
    }

    @Override
    public int getMessagePosition(String conversationId, String messageIdentifier) {
        int result = MessageModelManager.indexOfMessage(conversationId, messageIdentifier);
        ImLogger.logDebug("getMessagePosition, conversationId:" + conversationId + ", msgId:" + messageIdentifier + ", pos:" + result);
        return result;
    }

    @Override
    public void initMessageList(String conversationId) {
        initMessageList(conversationId, 0, 0);
    }

    @Override
    public void initMessageList(String conversationId, int mode, int offset) {
        ImLogger.logDebug("initMessageList, conversationId:" + conversationId + ", mode:" + mode + ", offset:" + offset);
        MessageModel model = MessageModelManager.getModel(conversationId);
        if (model != null) {
            innerInitMessageList(model, mode, offset);
        }
    }

    @Override
    public String broadcastSendMessage(int inboxType, long conversationShortId, MsgSendData msgSendData, MsgOpListener opListener) {
        if (msgSendData == null) {
            if (opListener != null) {
                opListener.onResult(new MsgOpResult(2, 0, "msgSendData is null"), null);
            }
            ImLogger.logError("broadcastSendMessage msgSendData is null");
            return null;
        }
        Conversation conversation = new Conversation();
        conversation.setConversationId(String.valueOf(conversationShortId));
        conversation.setConversationShortId(conversationShortId);
        conversation.setConversationType(ImConstants.ConversationType.BROADCAST_CHAT);

        ChatMessage message = new ChatMessage.Builder()
                .setConversation(conversation)
                .setMsgType(msgSendData.msgType)
                .setContent(msgSendData.content)
                .build();
        message.setExt(ImUtils.addMessageExtras(msgSendData.ext,
                conversation.getConversationType(), msgSendData.receiverRoleId, msgSendData.receiverSDKOpenId));

        List<IMAttachment> attachments = msgSendData.imAttachments;
        if (attachments != null && !attachments.isEmpty()) {
            for (IMAttachment attachment : attachments) {
                attachment.msgUuid = message.getUuid();
            }
        }
        message.setAttachments(ImModelConverter.toAttachmentRecordList(msgSendData.imAttachments));

        ImModelConverter.withMentionedUsers(message, msgSendData.mentionedUsers);

        return broadcastSendMessage(inboxType, message, msgSendData.mediaMsgUploadListener, opListener);
    }

    @Override
    public String broadcastSendMessage(int inboxType, IMMessage message, MediaMsgUploadListener listener, MsgOpListener opListener) {
        ChatMessage record = ImModelConverter.toMessageRecord(message);
        if (record == null) {
            ImLogger.logError("broadcastSendMessage converted msg is null");
            if (opListener != null) {
                opListener.onResult(new MsgOpResult(2, 0, "converted msg is null"), message);
            }
            return null;
        }
        return broadcastSendMessage(inboxType, record, listener, opListener);
    }

    /**
     * Unlike innerSendMessage, nothing is added to the local message model: the upload callback's
     * onStart is empty, and CursorStore sends the message when the upload completes or at once
     * when there are no attachments. No start time is marked on this proxy.
     */
    private String broadcastSendMessage(final int inboxType, final ChatMessage message, final MediaMsgUploadListener mediaListener, final MsgOpListener opListener) {
        if (message == null) {
            return null;
        }
        ImLogger.logDebug("broadcastSendMessage, inbox:" + inboxType
                + ", conversationShortId:" + message.getConversationShortId()
                + ", uuid:" + message.getUuid());
        final MsgOpListenerProxy proxy = new MsgOpListenerProxy(message, opListener);
        List<AttachmentRecord> attachments = message.getAttachments();
        if (attachments != null && !attachments.isEmpty()) {
            AttachmentUploadTask task = new AttachmentUploadTask(mediaListener, message,
                    new AttachmentUploadTask.UploadCallback() {
                        @Override
                        public void onStart(ChatMessage message) {

                        }

                        @Override
                        public void onComplete(ChatMessage message) {
                            CursorStore.sendBroadcastMessage(inboxType, message, proxy);
                        }
                    });
            // 提交给队列处理
            AttachmentUploader.getInstance().submit(task);
            // 触发执行
            AttachmentUploader.getInstance().upload(inboxType, message);
        } else {
            CursorStore.sendBroadcastMessage(inboxType, message, proxy);
        }

        return message.getUuid();
    }

    @Override
    public void broadcastRecvNewMessage(final int inboxType, final long conversationShortId, final long cursor, final long limit, final IMRequestListener<IMMsgPageData> listener) {
        broadcastRecvNewMessage(inboxType, conversationShortId, cursor, limit, true, listener);
    }

    @Override
    public void broadcastRecvNewMessage(final int inboxType, final long conversationShortId, final long cursor, final long limit, final boolean desc, final IMRequestListener<IMMsgPageData> listener) {
        // The requested cursor is stored in the static CursorStore.lastCursor before the fetch.
        // The pull is bracketed by notifyPullingStart and notifyPullingEnd for the same
        // conversation key, and the listener is required because both outcomes call it directly.
        CursorStore.lastCursor = cursor;
        BroadcastReceiveManager.getInstance().notifyPullingStart(String.valueOf(conversationShortId));
        CursorStore.fetchBroadcastPage(inboxType, conversationShortId, cursor, limit, desc, new ResultCallback<BroadcastBatch>() {
            @Override
            public void onSuccess(BroadcastBatch batch) {
                // The message count is used only for the log line and is 0 for a null batch or a
                // batch without messages.
                int size = batch != null && batch.messages != null ? batch.messages.size() : 0;
                ImLogger.logDebugFull("broadcastRecvNewMessage success, inbox:" + inboxType + ", conversationShortId:" + conversationShortId
                        + ", cursor:" + cursor + ", limit:" + limit + ", count:" + size, false);
                // The listener gets the batch returned by notifyPullingEnd rather than the raw
                // fetched batch.
                BroadcastBatch result = BroadcastReceiveManager.getInstance().notifyPullingEnd(String.valueOf(conversationShortId), batch);
                listener.onSuccess(ImModelConverter.toMsgPageData(result));
            }

            @Override
            public void onFailure(MsgOpError error) {
                ImLogger.logDebug("broadcastRecvNewMessage failed, inbox:" + inboxType + ", conversationShortId:" + conversationShortId + ", cursor:" + cursor + ", limit:" + limit + ", error:" + ImUtils.toJson(error));
                // On failure the listener is answered first, and then the pull is ended with a
                // null batch.
                listener.onFailure(ImModelConverter.toErrorInfo(error));
                BroadcastReceiveManager.getInstance().notifyPullingEnd(String.valueOf(conversationShortId), (BroadcastBatch) null);
            }
        });
    }

    @Override
    public void startReceiveBroadcastMessage(String conversationId, BroadcastMsgReceiver receiver) {
        ImLogger.logDebug("startReceiveBroadcastMessage, cid:" + conversationId + ", receiver:" + receiver);
        BroadcastReceiveManager.getInstance().startReceiveMsg(conversationId, receiver);
    }

    @Override
    public void stopReceiveBroadcastMessage(String conversationId, BroadcastMsgReceiver receiver) {
        ImLogger.logDebug("stopReceiveBroadcastMessage, cid:" + conversationId + ", receiver:" + receiver);
        BroadcastReceiveManager.getInstance().stopReceiveMsg(conversationId, receiver);
    }

    @Override
    public void setBroadcastReceiveInterval(long interval) {
        ImLogger.logDebug("setBroadcastReceiveInterval:" + interval);
        // Written to the static cacheWindowMs without conversion, so the value applies to all
        // broadcast receiving.
        BroadcastReceiveManager.cacheWindowMs = interval;
    }

    @Override
    public void setBroadcastInnerCursor(String conversationId, long cursor) {
        ImLogger.logDebug("setBroadcastInnerCursor:" + cursor);
        // The conversation id is parsed to a long to key the stored inner cursor.
        CursorStore.getInstance().saveInnerCursor(ImUtils.parseLong(conversationId), cursor);
    }

    @Override
    public void getUserCount(int inbox, List<IMConversationUserCount> conversationUserCountList, final IMRequestListener<List<IMConversationUserCount>> listener) {
        ImLogger.logDebug("getUserCount, inbox:" + inbox + ", conversationUserCountList:"
                + (conversationUserCountList == null ? null : conversationUserCountList.size()));
        if (listener == null) {
            ImLogger.logError("getUserCount, listener is null");
            return;
        }
        final List<Conversation> list = ImModelConverter.toConversationRecordList(conversationUserCountList);
        if (list == null || list.isEmpty()) {
            ImLogger.logError("getUserCount, param list empty");
            listener.onFailure(ImModelConverter.buildErrorInfo(-1003, "param list empty"));
            return;
        }
        // 拆分为一些批次分批请求
        final List<IMConversationUserCount> resultList = new ArrayList<>();
        final int size = list.size();
        // Ceiling division: for 120 entries, (120 + 49) / 50 = 3 segments, and exactly 100 entries
        // give 2.
        int segmentCount = (size + SEGMENT_SIZE - 1) / SEGMENT_SIZE;
        // Insertion-ordered by segment index, so the merged result follows request order no matter
        // which reply arrives first. A null value marks a segment with no result yet or a failed
        // one.
        final Map<Integer, List<IMConversationUserCount>> segments = new LinkedHashMap<>();
        // Indexes of segments still awaiting a reply; the callback that empties it performs the
        // merge.
        final Set<Integer> working = new HashSet<>();
        for (int i = 0; i < segmentCount; i++) {
            segments.put(i, null);
            working.add(i);
        }
        for (int i = 0; i < segmentCount; i++) {
            final int segment = i;

            final int fromIndex = segment * SEGMENT_SIZE;
            int toIndex;
            // The last segment ends at size. With 120 entries the ranges are 0:49, 50:99 and
            // 100:119.
            if (segment == segmentCount - 1) {
                toIndex = size;
            } else {
                toIndex = fromIndex + SEGMENT_SIZE;
            }
            ImLogger.logDebug("getUserCount start request segment:" + segment + ", region " + fromIndex + ":" + (toIndex - 1));
            // subList is a view over list, which the callbacks reuse later to rebuild fallback
            // data for failed segments.
            final List<Conversation> segmentList = list.subList(fromIndex, toIndex);
            ResultCallback<List<Conversation>> callback = new ResultCallback<List<Conversation>>() {
                @Override
                public void onSuccess(List<Conversation> result) {
                    ImLogger.logDebug("getUserCount onSuccess, segment:" + segment
                            + ", result:" + (result == null ? null : result.size()));
                    List<IMConversationUserCount> imList = ImModelConverter.toUserCountList(result);
                    // A success whose conversion yields null is stored as null and is later
                    // treated like a failed segment.
                    segments.put(segment, imList);
                    working.remove(segment);
                    if (working.isEmpty()) {
                        for (Map.Entry<Integer, List<IMConversationUserCount>> entry : segments.entrySet()) {
                            if (entry.getValue() != null) {
                                resultList.addAll(entry.getValue());
                            } else {
                                // a failed segment falls back to its own request data
                                int start = entry.getKey() * SEGMENT_SIZE;
                                resultList.addAll(ImModelConverter.toUserCountList(
                                        list.subList(start, Math.min(start + SEGMENT_SIZE, size))));
                            }
                        }
                        ImLogger.logDebug("getUserCount finished success, resultList:" + resultList.size());
                        listener.onSuccess(resultList);
                    }
                }

                @Override
                public void onFailure(MsgOpError error) {
                    ImLogger.logDebug("getUserCount onFailure, segment:" + segment);
                    working.remove(segment);
                    if (working.isEmpty()) {
                        // The merge is the same as on success. The error is reported only when no
                        // segment holds a result, and it is the error of the last segment to fail.
                        // Otherwise partial results plus fallbacks are returned as success.
                        boolean allFailed = true;
                        for (Map.Entry<Integer, List<IMConversationUserCount>> entry : segments.entrySet()) {
                            if (entry.getValue() != null) {
                                allFailed = false;
                                resultList.addAll(entry.getValue());
                            } else {
                                int start = entry.getKey() * SEGMENT_SIZE;
                                resultList.addAll(ImModelConverter.toUserCountList(
                                        list.subList(start, Math.min(start + SEGMENT_SIZE, size))));
                            }
                        }
                        if (allFailed) {
                            ImLogger.logDebug("getUserCount finished failed, error:" + ImUtils.toJson(error));
                            listener.onFailure(ImModelConverter.toErrorInfo(error));
                        } else {
                            ImLogger.logDebug("getUserCount finished success, resultList:" + resultList.size());
                            listener.onSuccess(resultList);
                        }
                    }
                }
            };

            // Sends the segment request without waiting for earlier segments, so the callbacks can
            // arrive in any order.
            CursorStore.broadcastUserCounter(inbox, segmentList, callback);
        }
    }

    /**
     * The listener is required. On success, the record's nickname, avatar and ext are copied into
     * the result.
     */
    @Override
    public void getUserInfo(long uid, final IMRequestListener<IMDetailUserInfo> listener) {
        ImLogger.logDebug("getUserInfo, uid:" + uid);
        UserInfoFetcher.fetchUserInfo(uid, new ResultCallback<UserInfoRecord>() {
            @Override
            public void onSuccess(UserInfoRecord imUserInfoRecord) {
                IMDetailUserInfo userInfo = new IMDetailUserInfo(
                        imUserInfoRecord.getNickname(),
                        imUserInfoRecord.getAvatar(),
                        imUserInfoRecord.getExt(),
                        null
                );
                listener.onSuccess(userInfo);
            }

            @Override
            public void onFailure(MsgOpError error) {
                listener.onFailure(ImModelConverter.toErrorInfo(error));

            }
        });
    }

    @Override
    public void fetchUserInfoInInbox(int inboxType, long userId, final IMRequestListener<IMDetailUserInfo> listener) {
        ImLogger.logDebug("fetchUserInfoInInbox, inbox:" + inboxType + ", userId:" + userId);
        UserInfoFetcher.fetchUserInfoInInbox(inboxType, userId, new ResultCallback<UserInfoRecord>() {
            @Override
            public void onSuccess(UserInfoRecord imUserInfoRecord) {
                IMDetailUserInfo userInfo = new IMDetailUserInfo(
                        imUserInfoRecord.getNickname(),
                        imUserInfoRecord.getAvatar(),
                        imUserInfoRecord.getExt(),
                        null
                );
                listener.onSuccess(userInfo);
            }

            @Override
            public void onFailure(MsgOpError error) {
                listener.onFailure(ImModelConverter.toErrorInfo(error));
            }
        });
    }

    @Override
    public void modifyUsersBlockList(int inboxType, List<Long> uidList, boolean toBlockList, IMRequestListener<List<Long>> listener) {
        modifyUsersBlockList(inboxType, uidList, toBlockList, false, "", 0, 1, listener);
    }

    @Override
    public void fetchUserBlockStatusInInbox(int inboxType, long userID, IMRequestListener<Boolean> listener) {
        fetchUserBlockStatusInInbox(inboxType, userID, false, "", 0, 1, listener);
    }

    @Override
    public void fetchBlockListUsersInInbox(int inboxType, long pageTokenCursor, int pageSize, IMRequestListener<IMBlockListInfo> listener) {
        fetchBlockListUsersInInbox(inboxType, pageTokenCursor, pageSize, false, "", 0, 1, listener);
    }

    @Override
    public void modifyUsersBlockList(int inboxType, List<Long> uidList, boolean toBlockList, boolean useConversation, String conversationId, long shortId, int conversationType, final IMRequestListener<List<Long>> listener) {
        ImLogger.logDebug("modifyUsersBlockList inbox:" + inboxType + ", toBlockList:" + toBlockList + ", byConversationId:"
                + useConversation + ", conversationId:" + conversationId + ", shortId:" + shortId + ", conversationType:" + conversationType);
        ResultCallback<List<Long>> callback = new ResultCallback<List<Long>>() {
            @Override
            public void onSuccess(List<Long> result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onFailure(MsgOpError error) {
                if (listener != null) {
                    listener.onFailure(ImModelConverter.toErrorInfo(error));
                }
            }
        };
        if (toBlockList) {
            if (useConversation) {
                UserInfoFetcher.blockUsers(inboxType, uidList, conversationId, shortId, conversationType, callback);
            } else {
                UserInfoFetcher.blockUsers(inboxType, uidList, conversationType, callback);
            }
        } else {
            if (useConversation) {
                UserInfoFetcher.unblockUsers(inboxType, uidList, conversationId, shortId, conversationType, callback);
            } else {
                UserInfoFetcher.unblockUsers(inboxType, uidList, conversationType, callback);
            }
        }
    }

    @Override
    public void fetchUserBlockStatusInInbox(int inboxType, long userID, boolean useConversation, String conversationId, long shortId, int conversationType, final IMRequestListener<Boolean> listener) {
        ImLogger.logDebug("fetchUserBlockStatusInInbox inbox:" + inboxType + ", userID:" + userID + ", byConversationId:"
                + useConversation + ", conversationId:" + conversationId + ", shortId:" + shortId + ", conversationType:" + conversationType);
        ResultCallback<Boolean> callback = new ResultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onFailure(MsgOpError error) {
                if (listener != null) {
                    listener.onFailure(ImModelConverter.toErrorInfo(error));
                }
            }
        };
        if (useConversation) {
            UserInfoFetcher.fetchBlockStatus(inboxType, userID, conversationId, shortId, conversationType, callback);
        } else {
            UserInfoFetcher.fetchBlockStatus(inboxType, userID, conversationType, callback);
        }
    }

    @Override
    public void fetchBlockListUsersInInbox(int inboxType, long pageTokenCursor, int pageSize, boolean useConversation, String conversationId, long shortId, int conversationType, final IMRequestListener<IMBlockListInfo> listener) {
        ImLogger.logDebug("fetchBlockListUsersInInbox inbox:" + inboxType + ", cursor:" + pageTokenCursor + ", limit:" + pageSize + ", byConversationId:" + useConversation + ", conversationId:" + conversationId + ", shortId:" + shortId + ", conversationType:" + conversationType);
        ResultCallback<BlockListResponse> callback = new ResultCallback<BlockListResponse>() {
            @Override
            public void onSuccess(BlockListResponse result) {
                if (listener != null) {
                    listener.onSuccess(ImModelConverter.toBlockListInfo(result));
                }
            }

            @Override
            public void onFailure(MsgOpError error) {
                if (listener != null) {
                    listener.onFailure(ImModelConverter.toErrorInfo(error));
                }
            }
        };
        if (useConversation) {
            UserInfoFetcher.fetchBlockList(inboxType, pageTokenCursor, pageSize, conversationId, shortId, conversationType, callback);
        } else {
            UserInfoFetcher.fetchBlockList(inboxType, pageTokenCursor, pageSize, conversationType, callback);
        }
    }

    @Override
    public void usePPE(boolean b) {
        ImLogger.logDebug("usePPE:" + b);
        ImManager.usePpe = b;
    }

    @Override
    public void pullNewMessage(int inboxType) {
        ImLogger.logDebug("pullNewMessage, inbox:" + inboxType);
        if (!isInited()) {
            ImLogger.logError("pullNewMessage, not inited");
            return;
        }
        ImConnectionManager.getInstance().pullMessages(inboxType, 4);
    }

    @Override
    public void setPollingIntervalSeconds(double seconds) {
        ImLogger.logDebug("setPollingIntervalSeconds, seconds:" + seconds);
        WsConnectionHelper.getInstance().setPollingIntervalSeconds(seconds);
    }

    @Override
    public boolean hasOlderMessages(String conversationId) {
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        return conversation != null && conversation.hasMore();
    }

    @Override
    public void setTokenHost(String host) {
        ImHttpClient.serverUrl = host;
    }

    @Override
    public void enableFetchConversationWhenAddedToGroup(boolean enabled) {
        ImConnectionManager.getInstance().getConfig().fetchConversationOnAdd = enabled;
    }

    /**
     * Static accessor; returns null until onInit has parsed the config.
     */
    public static TTIMConfig getImConfig() {
        return imConfig;
    }

    /**
     * True once onInit has parsed any "im" section, including the empty default; it does not check
     * the connection manager or the WebSocket helper.
     */
    private boolean isInited() {
        return imConfig != null;
    }

}
