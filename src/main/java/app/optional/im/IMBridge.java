/*
 * Routes string-named bridge calls to the IIMService chat module, then turns its typed results
 * back into HashMap replies and named bridge events. onBridgeCalled wraps handleBridgeCall. Its
 * switch reads arguments through IMMapUtil and calls one helper per method; each helper checks its
 * inputs, calls the service with a listener, and answers the IResultCallback. Ongoing changes such
 * as list updates, token expiry, send results and broadcasts go out as events through
 * sendBridgeEvent. Two concurrent maps keep one observer per data source and one receiver per
 * broadcast conversation, and logoutIM clears both along with ImageCache.
 */
package app.optional.im;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.module.im.api.bridge.IMMapUtil;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMBroadCastRet;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMConfig;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMImage;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMSendMessage;
import com.bytedance.ttgame.module.im.api.listener.BroadcastMsgReceiver;
import com.bytedance.ttgame.module.im.api.listener.ConversationOpListener;
import com.bytedance.ttgame.module.im.api.listener.IMRequestListener;
import com.bytedance.ttgame.module.im.api.listener.MediaMsgUploadListener;
import com.bytedance.ttgame.module.im.api.listener.MsgOpListener;
import com.bytedance.ttgame.module.im.api.listener.SdkListener;
import com.bytedance.ttgame.module.im.api.listener.TokenListener;
import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;
import com.bytedance.ttgame.module.im.api.model.IMBlockListInfo;
import com.bytedance.ttgame.module.im.api.model.IMBlockUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.model.IMConversationUserCount;
import com.bytedance.ttgame.module.im.api.model.IMDetailUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMErrorInfo;
import com.bytedance.ttgame.module.im.api.model.IMMember;
import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.IMMsgPageData;
import com.bytedance.ttgame.module.im.api.model.MsgImgData;
import com.bytedance.ttgame.module.im.api.model.MsgOpResult;
import com.bytedance.ttgame.module.im.api.model.MsgSendData;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleConversationObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleMessageObserver;
import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface;
import com.bytedance.ttgame.sdk.module.bridge.IResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps little state of its own: the two listener maps, the service reference and the two shared
 * listener fields. Conversations, messages and counts are read from IIMService again on each call,
 * so nothing here goes stale between calls.
 */
public class IMBridge extends ICommonBridgeInterface {

  /**
   * Keyed by the data source id returned from initWithInboxes. Keeping the observer here lets
   * unregisterConversationObserver hand the same instance back to the service, and lets a repeated
   * init for the same id reuse it instead of building a second observer.
   */
  private Map<String, IIMSimpleConversationObserver> conversationObservers =
      new ConcurrentHashMap<>();
  /**
   * Keyed by conversation id. registerBroadCastListener starts a service subscription only when no
   * entry exists, so each conversation has at most one receiver. unregisterBroadCastListener needs
   * the stored instance to stop that subscription.
   */
  private Map<String, BroadcastMsgReceiver> broadcastReceivers = new ConcurrentHashMap<>();
  /**
   * Looked up once when the bridge is built. The switch cases and helpers that use this field
   * directly (throttle delay, log switch, hasOlderMessages, joinGroup, broadcast listener
   * registration) depend on it. Most other helpers fetch the service again on each call.
   */
  private IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);

  @Override
  public void onBridgeCalled(String method, HashMap params, IResultCallback callback) {
    // Every exception from dispatch, including a NumberFormatException from Long.parseLong on a
    // non-numeric conversation id, is logged here and not rethrown; the request is answered
    // onFailed with -9999.
    try {
      // handleBridgeCall answers the callback itself on every path it completes, so this wrapper
      // only adds a reply when something throws.
      handleBridgeCall(method, params, callback);
    } catch (Throwable throwable) {
      ImLogger.logErrorWithException("RNIMBridge handleBridgeCall error", throwable);
      if (callback != null) {
        callback.onFailed(createResultMap(-9999, String.valueOf(throwable)));
      }
    }
  }

  /**
   * Cases fall into three groups. Synchronous ones compute a value and reply through
   * resolveWithValue. Fire-and-forget ones call the service and reply at once with an empty map.
   * Asynchronous ones pass the callback to a helper that replies when the service listener fires.
   */
  public void handleBridgeCall(String method, HashMap params, IResultCallback callback) {
    ImLogger.logDebug("RNIMBridge handleBridgeCall, method:" + method);
    // A switch on a null method name throws a NullPointerException, which onBridgeCalled turns
    // into a -9999 failure. A name not listed reaches the empty default case.
    switch (method) {
      case "loginIM":
        // The login outcome does not come back through the caller's callback. The inner callback
        // forwards both the success map and the failure map as the onloginIM event, and the caller
        // gets an empty success as soon as the request starts.
        loginWithToken(IMMapUtil.getAsLong(params, "userID"), IMMapUtil.getAsString(params, "token"),
            new IResultCallback() {
              @Override
              public void onSuccess(HashMap code) {
                sendBridgeEvent("onloginIM", code);
              }

              @Override
              public void onFailed(HashMap data) {
                sendBridgeEvent("onloginIM", data);
              }
            });
        // The listeners added here are the two shared field instances, so the logoutIM case can
        // detach exactly the objects that were attached.
        addTokenListener(tokenListener);
        addSdkListener(sdkListener);
        callback.onSuccess(new HashMap());
        break;
      case "loginIMV2":
        // Same flow as loginIM but with no token: the service's user-id login is used, and the
        // result again arrives only as the onloginIM event.
        loginWithUserId(IMMapUtil.getAsLong(params, "userID"), new IResultCallback() {
          @Override
          public void onSuccess(HashMap data) {
            sendBridgeEvent("onloginIM", data);
          }

          @Override
          public void onFailed(HashMap data) {
            sendBridgeEvent("onloginIM", data);
          }
        });
        addTokenListener(tokenListener);
        addSdkListener(sdkListener);
        callback.onSuccess(new HashMap());
        break;
      case "logoutIM":
        // logoutIM runs first and clears the observer map, receiver map and image cache. The two
        // listeners are then detached, so token expiry and inbox sync events stop reaching the
        // bridge.
        logoutIM();
        removeTokenListener(tokenListener);
        removeSdkListener(sdkListener);
        callback.onSuccess(new HashMap());
        break;
      case "refreshIMToken":
        refreshIMToken(IMMapUtil.getAsString(params, "token"));
        callback.onSuccess(new HashMap());
        break;
      case "configIM":
        configIM(IMMapUtil.getAsObj(params, "config", GMIMConfig.class));
        callback.onSuccess(new HashMap());
        break;
      case "setAutoPullMessageIntervalSeconds":
        // When the service is missing the call is skipped, but the caller still gets success.
        // pullNewMessage, connectWS, disconnectWS and usePPE follow the same pattern.
        if (imService != null) {
          imService.setPollingIntervalSeconds(IMMapUtil.getAsDouble(params, "seconds"));
        }
        callback.onSuccess(new HashMap());
        break;
      case "pullNewMessage":
        if (imService != null) {
          imService.pullNewMessage(IMMapUtil.getAsInt(params, "inbox"));
        }
        callback.onSuccess(new HashMap());
        break;
      case "connectWS":
        if (imService != null) {
          imService.connectWebSocket();
        }
        callback.onSuccess(new HashMap());
        break;
      case "disconnectWS":
        if (imService != null) {
          imService.disconnectWebSocket();
        }
        callback.onSuccess(new HashMap());
        break;
      case "isWSConnected":
        // A missing service is reported as isConnected false, not as a failure.
        resolveWithValue(callback, "isConnected", imService != null && imService.isWebSocketConnected());
        break;
      case "usePPE":
        if (imService != null) {
          imService.usePPE(IMMapUtil.getAsBool(params, "open"));
        }
        callback.onSuccess(new HashMap());
        break;
      case "getCurrentUserId":
        // The id is sent as a string. With no service it becomes "0" via String.valueOf(0L).
        resolveWithValue(callback, "userId", String.valueOf(imService != null ? imService.getCurrentUid() : 0L));
        break;
      case "initConversationDataSourceWithInboxes":
        // The service builds a data source over the given inboxes and returns its id. A null id
        // skips observer registration and reaches the caller as a null conversationDataSourceID
        // with code 0.
        String dataSourceId = initConversationDataSourceWithInboxes(
            IMMapUtil.getAsLongList(params, "inboxes"));
        if (dataSourceId != null) {
          // Reusing the stored observer keeps one observer object per data source id, so a later
          // unregister passes the service the instance it knows. Registration with the service
          // still runs on every init call.
          IIMSimpleConversationObserver observer = conversationObservers.get(dataSourceId);
          if (observer == null) {
            // Turns the service's observer calls into bridge events. The list-change event carries
            // the data source id captured here, so a caller with several data sources can tell
            // which one changed.
            observer = new IIMSimpleConversationObserver() {
              @Override
              public void onConversationListChange(List<String> beforeUpdate,
                  List<String> afterUpdate) {
                HashMap eventMap = new HashMap();
                eventMap.put("conversationDataSourceID", dataSourceId);
                eventMap.put("beforeUpdateConversationIds", beforeUpdate);
                eventMap.put("afterUpdateConversationIds", afterUpdate);
                sendBridgeEvent("onConversationDataSourceDidUpdate", eventMap);
              }

              @Override
              public void onConversationUpdate(String conversationId) {
                HashMap eventMap = new HashMap();
                eventMap.put("conversationId", conversationId);
                sendBridgeEvent("onIMConversationUpdated", eventMap);
              }

              @Override
              public void onMemberUpdate(String conversationId) {
                HashMap eventMap = new HashMap();
                eventMap.put("conversationId", conversationId);
                sendBridgeEvent("onIMParticipantsUpdated", eventMap);
              }

              // The no-argument list-change callback sends nothing. Only the variant with before
              // and after id lists produces onConversationDataSourceDidUpdate.
              @Override
              public void onConversationListChange() {
              }
            };
            conversationObservers.put(dataSourceId, observer);
          }
          // Runs whether the observer was just created or found in the map, so each init call
          // registers it with the service again.
          registerConversationObserver(dataSourceId, observer);
        }
        resolveWithValue(callback, "conversationDataSourceID", dataSourceId);
        break;
      case "unregisterConversationDataSourceObserver":
        // The caller gets success even when no observer was stored for the id, because
        // unregisterConversationObserver returns quietly in that case.
        unregisterConversationObserver(
            IMMapUtil.getAsString(params, "conversationDataSourceID"));
        callback.onSuccess(new HashMap());
        break;
      case "numberOfConversations":
        // Count and conversationAtIndex together let a caller walk a data source by position, from
        // 0 up to count minus one.
        resolveWithValue(callback, "count", conversationCount(
            IMMapUtil.getAsString(params, "conversationDataSourceID")));
        break;
      case "conversationAtIndex":
        resolveWithValue(callback, "conversation", conversationAtIndex(
            IMMapUtil.getAsString(params, "conversationDataSourceID"),
            IMMapUtil.getAsInt(params, "index")));
        break;
      case "getConversationWithID":
        // Reads only what the service already holds locally. getConversationAsync is the
        // listener-based lookup that also takes inbox and conversation type.
        resolveWithValue(callback, "conversation",
            getConversationWithID(IMMapUtil.getAsString(params, "conversationId")));
        break;
      case "getConversationAsync":
        getConversationAsync(IMMapUtil.getAsInt(params, "inbox"),
            IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsInt(params, "conversationType"), callback);
        break;
      case "updateCurrentIfNeeded":
        // Goes through updateConversation, whose reply has no ret entry, unlike the setters below.
        updateConversation(IMMapUtil.getAsString(params, "conversationId"), callback);
        break;
      case "setName":
        // setName and setIcon reject an empty value before contacting the service. setDesc and
        // setNotice pass whatever value they get.
        setConversationName(IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsString(params, "name"), IMMapUtil.getAsMap(params, "ext"), callback);
        break;
      case "setDesc":
        setConversationDesc(IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsString(params, "desc"), IMMapUtil.getAsMap(params, "ext"), callback);
        break;
      case "setIcon":
        setConversationIcon(IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsString(params, "icon"), IMMapUtil.getAsMap(params, "ext"), callback);
        break;
      case "setConversationLocalExt":
        setConversationLocalExt(IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsMap(params, "ext"), callback);
        break;
      case "setConversationSettingExt":
        setConversationSettingExt(IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsMap(params, "ext"), callback);
        break;
      case "setConversationCoreExt":
        setConversationCoreExt(IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsMap(params, "ext"), callback);
        break;
      case "setNotice":
        setConversationNotice(IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsString(params, "notice"), IMMapUtil.getAsMap(params, "ext"), callback);
        break;
      case "createConversationWithOtherParticipants":
        // idempotentID is passed through unchanged. The reply carries conversationIdentifier only
        // when the service hands back a conversation.
        createConversation(IMMapUtil.getAsLongList(params, "otherParticipants"),
            IMMapUtil.getAsInt(params, "type"),
            IMMapUtil.getAsInt(params, "inbox"),
            IMMapUtil.getAsString(params, "idempotentID"), callback);
        break;
      case "deleteWithMode":
        // mode 0 becomes true for the service's boolean flag and any other mode becomes false; for
        // example, mode 1 gives false.
        deleteConversation(IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsInt(params, "mode"), callback);
        break;
      case "deleteAllMessages":
        clearConversationMessages(IMMapUtil.getAsString(params, "conversationId"), callback);
        break;
      case "addParticipants":
        addParticipants(IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsLongList(params, "participants"),
            IMMapUtil.getAsMap(params, "bizExtension"), callback);
        break;
      case "removeParticipants":
        removeParticipants(IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsLongList(params, "participants"),
            IMMapUtil.getAsMap(params, "bizExtension"), callback);
        break;
      case "leaveConversation":
        leaveConversation(IMMapUtil.getAsString(params, "conversationId"), callback);
        break;
      case "dismissConversation":
        dissolveConversation(IMMapUtil.getAsString(params, "conversationId"), callback);
        break;
      case "setRoleForParticipant":
        setMemberRole(IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsLong(params, "participant"),
            IMMapUtil.getAsInt(params, "role"), callback);
        break;
      case "setAliasForParticipant":
        setMemberName(IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsLong(params, "participant"),
            IMMapUtil.getAsString(params, "alias"), callback);
        break;
      case "setDraft":
        // saveDraft returns nothing, so success is reported without any result from the service.
        saveDraft(IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsString(params, "draft"));
        callback.onSuccess(new HashMap());
        break;
      case "setMute":
        setConversationMute(IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsBool(params, "shouldMute"), callback);
        break;
      case "userWillEnterCurrentConversation":
        // mode defaults to 0 when the key is missing. The observer built here is not stored in any
        // map: it forwards changes as onIMMessageListUpdated and onIMMessageUpdated events after
        // enterConversation has possibly reversed the inserted ids. Exiting passes only the
        // conversation id to exitChatRoom.
        enterConversation(IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsInt(params, "mode", 0),
            IMMapUtil.getAsInt(params, "offset"), new IIMSimpleMessageObserver() {
              @Override
              public void onMessageListChange(String conversationId, int reason,
                  @Nullable List<String> insertMessageIds, @Nullable List<String> deleteMessageIds) {
                HashMap map = new HashMap();
                map.put("conversationId", conversationId);
                map.put("reason", reason);
                map.put("insertMessageIds", insertMessageIds);
                map.put("deleteMessageIds", deleteMessageIds);
                sendBridgeEvent("onIMMessageListUpdated", map);
              }

              @Override
              public void onMessageUpdate(String conversationId, String messageId) {
                HashMap map = new HashMap();
                map.put("conversationId", conversationId);
                map.put("messageId", messageId);
                sendBridgeEvent("onIMMessageUpdated", map);
              }
            });
        callback.onSuccess(new HashMap());
        break;
      case "userWillExitCurrentConversation":
        exitConversation(IMMapUtil.getAsString(params, "conversationId"));
        callback.onSuccess(new HashMap());
        break;
      case "fetchConversationAllParticipants":
        fetchConversationMembers(IMMapUtil.getAsString(params, "conversationId"), callback);
        break;
      case "markAllMessagesAsReadBeforeMessage":
      // Both method names share one handler. markRead chooses between marking the whole
      // conversation and marking up to one message by whether messageId is empty.
      case "markAllMessagesAsRead":
        markRead(IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsString(params, "messageId"));
        callback.onSuccess(new HashMap());
        break;
      case "sendMessage":
        // Both send cases share sendChatMessage. The flag picks the service overload and decides
        // when the messageId reply is sent.
        sendChatMessage(params, false, callback);
        break;
      case "sendMessageAsync":
        sendChatMessage(params, true, callback);
        break;
      case "resendMessage":
        resendMessage(IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsString(params, "messageId"), callback);
        break;
      case "getMessageWithID":
        resolveWithValue(callback, "message", getMessageWithID(
            IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsString(params, "messageId")));
        break;
      case "deleteMessageID":
        deleteMessageID(IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsString(params, "messageId"), callback);
        break;
      case "numberOfMessages":
        resolveWithValue(callback, "count",
            numberOfMessages(IMMapUtil.getAsString(params, "conversationId")));
        break;
      case "messageAtIndex":
        resolveWithValue(callback, "message", messageAtIndex(
            IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsInt(params, "index")));
        break;
      case "loadOlderMessages":
        loadOlderMessages(IMMapUtil.getAsString(params, "conversationId"), callback);
        break;
      case "loadNewerMessages":
        loadNewerMessages(IMMapUtil.getAsString(params, "conversationId"), callback);
        break;
      case "constructTextMessage":
        // Builds the message object locally, without the service, and returns it in map form under
        // sendMessage. That is the GMIMSendMessage shape sendChatMessage reads back from its
        // message parameter.
        GMIMSendMessage sendMessage = GMIMSendMessage.constructTextMessage(
            IMMapUtil.getAsString(params, "text"));
        HashMap ret = createResultMap(0, "");
        ret.put("success", true);
        ret.put("sendMessage", IMMapUtil.toMap(sendMessage));
        callback.onSuccess(ret);
        break;
      case "constructImageMessage":
        // The reply comes later, from the TaskCallback in constructImageMessage, after the image
        // path has been resolved.
        constructImageMessage(
            IMMapUtil.getAsString(params, "imagePath"),
            IMMapUtil.getAsInt(params, "imageWidth"),
            IMMapUtil.getAsInt(params, "imageHeight"),
            IMMapUtil.getAsString(params, "mime"),
            IMMapUtil.getAsString(params, "format"),
            IMMapUtil.getAsInt(params, "thumbWidth"),
            IMMapUtil.getAsInt(params, "thumbHeight"),
            IMMapUtil.getAsInt(params, "previewWidth"),
            IMMapUtil.getAsInt(params, "previewHeight"),
            callback);
        break;
      case "constructVoiceMessage":
        GMIMSendMessage voiceMessage = GMIMSendMessage.constructVoiceMessage(
            IMMapUtil.getAsString(params, "voiceId"));
        HashMap voiceMessageRet = createResultMap(0, "");
        voiceMessageRet.put("success", true);
        voiceMessageRet.put("sendMessage", IMMapUtil.toMap(voiceMessage));
        callback.onSuccess(voiceMessageRet);
        break;
      case "getTextContent":
        fetchMessageText(params, callback);
        break;
      case "getImage":
        fetchImage(params, callback);
        break;
      case "getVoiceId":
        fetchVoiceId(params, callback);
        break;
      case "skipRealSendAndMarkAsSent":
        // Round-trips the message through its map form with bSkipRealSend set. Nothing is sent
        // here; the flag travels with the map into a later send.
        GMIMSendMessage gmimSendMessage = IMMapUtil.getAsObj(params, "sendMessage",
                GMIMSendMessage.class);
        gmimSendMessage.bSkipRealSend = true;
        resolveWithValue(callback, "sendMessage", IMMapUtil.toMap(gmimSendMessage));
        break;
      case "recallMessage":
        recallMessage(IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsString(params, "messageId"), callback);
        break;
      case "broadCastSendMessage":
        // These checks repeat the ones inside broadCastSendMessage, but they reply with -9999
        // instead of the -1003 that rejectWithMessage sends, and they leave handleBridgeCall at
        // once.
        String conversationId = IMMapUtil.getAsString(params, "conversationId");
        GMIMSendMessage message = IMMapUtil.getAsObj(params, "message", GMIMSendMessage.class);
        int inbox = IMMapUtil.getAsInt(params, "inbox");
        if (TextUtils.isEmpty(conversationId)) {
          callback.onFailed(createResultMap(-9999, "empty conversationId " + conversationId));
          return;
        }
        if (message == null) {
          callback.onFailed(createResultMap(-9999, "message == null"));
          return;
        }
        // The returned message id is not used here. The caller learns the outcome only through the
        // MsgOpListener inside broadCastSendMessage.
        broadCastSendMessage(message, inbox, conversationId, callback);
        break;
      case "loadNewBroadCastMessage":
        // force defaults to true and becomes the loadFromLocal argument of
        // loadNewBroadcastMessages.
        loadNewBroadcastMessages(IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsInt(params, "inbox"),
            IMMapUtil.getAsLong(params, "cursor"),
            IMMapUtil.getAsLong(params, "limit"),
            IMMapUtil.getAsBool(params, "force", true), callback);
        break;
      case "broadCastUserCounter":
        broadCastUserCounter(IMMapUtil.getAsBroadCastRetList(params, "conversationsArray"),
            IMMapUtil.getAsInt(params, "inbox"), callback);
        break;
      case "setBroadCastThrottleDelay":
        // Uses the field copy of the service and passes the delay through as a long.
        this.imService.setBroadcastReceiveInterval(IMMapUtil.getAsLong(params, "delay"));
        break;
      case "registerBroadCastListener":
        String conversationIdForReg = IMMapUtil.getAsString(params, "conversationId");
        // See registerBroadCastListener for the rule of one receiver per conversation id.
        registerBroadCastListener(conversationIdForReg);
        break;
      case "unregisterBroadCastListener":
        String conversationIdForUnreg = IMMapUtil.getAsString(params, "conversationId");
        unregisterBroadCastListener(conversationIdForUnreg);
        break;
      case "fetchUserInfoInInbox":
        fetchUserInfoInInbox(IMMapUtil.getAsInt(params, "inbox"),
            IMMapUtil.getAsLong(params, "userID"), callback);
        break;
      case "modifyUsersBlockList":
        modifyUsersBlockList(IMMapUtil.getAsInt(params, "inbox"),
            IMMapUtil.getAsLongList(params, "arrUserID"),
            IMMapUtil.getAsBool(params, "toBlockList"),
            IMMapUtil.getAsBool(params, "blockType"),
            IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsLong(params, "shortId"),
            IMMapUtil.getAsInt(params, "conversationType", 1),
            callback);
        break;
      case "fetchUserBlockStatusInInbox":
        fetchUserBlockStatusInInbox(IMMapUtil.getAsInt(params, "inbox"),
            IMMapUtil.getAsLong(params, "userID"),
            IMMapUtil.getAsBool(params, "blockType"),
            IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsLong(params, "shortId"),
            IMMapUtil.getAsInt(params, "conversationType", 1),
            callback);
        break;
      case "fetchBlockListUsersInInbox":
        fetchBlockListUsersInInbox(IMMapUtil.getAsInt(params, "inbox"),
            IMMapUtil.getAsLong(params, "cursor"),
            IMMapUtil.getAsInt(params, "limit"),
            IMMapUtil.getAsBool(params, "blockType"),
            IMMapUtil.getAsString(params, "conversationId"),
            IMMapUtil.getAsLong(params, "shortId"),
            IMMapUtil.getAsInt(params, "conversationType", 1),
            callback);
        break;
      case "setLogOpen":
        this.imService.setLogOpen(IMMapUtil.getAsBool(params, "open"));
        callback.onSuccess(new HashMap());
        break;
      case "hasOlderMessages": {
        // Reads the hasMore flag of the locally held conversation. A conversation the service does
        // not hold reports hasOlder false instead of a failure.
        IMConversation conversation =
            imService.getConversation(IMMapUtil.getAsString(params, "conversationId"));
        resolveWithValue(callback, "hasOlder", conversation != null && conversation.hasMore);
      } break;
      case "joinGroup":
        joinGroup(IMMapUtil.getAsInt(params, "inbox"), IMMapUtil.getAsString(params,
                "conversationId"), IMMapUtil.getAsMap(params, "bizExtension"), callback);
        break;
      default:
        break;
    }
  }

  /**
   * Looks the message up only among those the service has loaded for the conversation.
   */
  private void fetchVoiceId(HashMap params, IResultCallback callback) {
    String conversationId = IMMapUtil.getAsString(params, "conversationId");
    String messageId = IMMapUtil.getAsString(params, "messageId");

    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    IMMessage msg = imService.getLoadMessage(conversationId, messageId);
    // This reads the voice id straight from the loaded message, with no fallback to the image
    // cache. A message not in the loaded window gives an explicit null.
    resolveWithValue(callback, "voiceID", msg != null ? msg.getVoiceIdFromContent() : null);
  }

  /**
   * Looks in the loaded window first and copies the image fields into a GMIMImage. Only when the
   * message itself is absent does it fall back to ImageCache, which toMsgPageMap fills for
   * broadcast pages. A loaded message with no image data yields null without checking the cache.
   */
  private void fetchImage(HashMap params, IResultCallback callback) {
    String conversationId = IMMapUtil.getAsString(params, "conversationId");
    String messageId = IMMapUtil.getAsString(params, "messageId");

    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    IMMessage msg = imService.getLoadMessage(conversationId, messageId);

    GMIMImage image = null;
    if (msg != null) {
      MsgImgData msgImgData = msg.getImgDataFromContent();
      if (msgImgData != null) {
        image = new GMIMImage();
        image.originImageURL = msgImgData.originUrl;
        image.imageWidth = msgImgData.imageWidth;
        image.imageHeight = msgImgData.imageHeight;
        image.originMD5 = msgImgData.md5;
        image.mimeType = msgImgData.mimeType;
        image.imageFormat = msgImgData.type;
        image.previewImageWidth = msgImgData.previewWidth;
        image.previewImageHeight = msgImgData.previewHeight;
        image.previewImageURL = msgImgData.previewUrl;
        image.thumbImageWidth = msgImgData.thumbWidth;
        image.thumbImageHeight = msgImgData.thumbHeight;
        image.thumbImageURL = msgImgData.thumbUrl;
      }
    } else {
      image = ImageCache.getImage(messageId);
    }
    resolveWithValue(callback, "image", image != null ? IMMapUtil.toMap(image) : null);
  }

  /**
   * Unlike the voice and image lookups, a message that is not found gives an empty string instead
   * of null.
   */
  private void fetchMessageText(HashMap params, IResultCallback callback) {
    String conversationId = IMMapUtil.getAsString(params, "conversationId");
    String messageId = IMMapUtil.getAsString(params, "messageId");

    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    IMMessage msg = imService.getLoadMessage(conversationId, messageId);

    resolveWithValue(callback, "text", msg != null ? msg.getTextFromContent() : "");
  }

  // 登录
  public void loginWithToken(long userId, String token, final IResultCallback callback) {
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.login(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()
            .getApplicationContext(), userId, token, new IMRequestListener<Long>() {
      @Override
      public void onSuccess(Long uid) {
        HashMap map = createResultMap(0, "");
        callback.onSuccess(map);
      }

      @Override
      public void onFailure(IMErrorInfo imErrorInfo) {
        HashMap map = createErrorResultMap(imErrorInfo);
        callback.onFailed(map);
      }
    });
  }

  /**
   * Same reply shape as loginWithToken, but the service overload takes no context and no token.
   */
  public void loginWithUserId(long userId, final IResultCallback callback) {
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.login(userId, new IMRequestListener<Long>() {
      @Override
      public void onSuccess(Long uid) {
        HashMap map = createResultMap(0, "");
        callback.onSuccess(map);
      }

      @Override
      public void onFailure(IMErrorInfo imErrorInfo) {
        HashMap map = createErrorResultMap(imErrorInfo);
        callback.onFailed(map);
      }
    });
  }

  // 登出
  public void logoutIM() {
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.logout();
    conversationObservers.clear();
    broadcastReceivers.clear();
    ImageCache.clearImages();
  }

  // 更新token
  public void refreshIMToken(String token) {
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.refreshToken(ModuleManager.INSTANCE.getService(IMainInternalService.class)
            .getAppContext().getApplicationContext(), token);
  }

  /**
   * One instance shared by every login and logout, so removeTokenListener detaches the same object
   * that addTokenListener attached. The expiry event carries a null map.
   */
  private TokenListener tokenListener = new TokenListener() {
    @Override
    public void onTokenInvalid() {
      sendBridgeEvent("onIMTokenExpired", null);
    }
  };

  /**
   * The super calls keep whatever the SdkListener base class does for these callbacks before the
   * events are sent. The per-inbox event carries the inbox number; the overall one has no payload.
   */
  private SdkListener sdkListener = new SdkListener() {
    @Override
    public void onInboxInitMessageEnd(int inbox) {
      super.onInboxInitMessageEnd(inbox);
      HashMap map = new HashMap();
      map.put("inbox", inbox);
      sendBridgeEvent("onInboxInitMessageEnd", map);
    }

    @Override
    public void onInitMessageEnd() {
      super.onInitMessageEnd();
      sendBridgeEvent("onInitMessageEnd", null);
    }
  };

  // 增加token过期回调监听器
  public void addTokenListener(TokenListener listener) {
    ModuleManager.INSTANCE.getService(IIMService.class).addTokenListener(listener);
  }

  // 释放token过期回调监听器
  public void removeTokenListener(TokenListener listener) {
    ModuleManager.INSTANCE.getService(IIMService.class).removeTokenListener(listener);
  }

  // 增加 SDK 监听器
  public void addSdkListener(SdkListener listener) {
    // A missing service makes this a no-op, and the same holds for removeSdkListener below.
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    if (imService != null) {
      imService.addSdkListener(listener);
    }
  }

  // 释放 SDK 监听器
  public void removeSdkListener(SdkListener listener) {
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    if (imService != null) {
      imService.removeSdkListener(listener);
    }
  }

  public void configIM(GMIMConfig config) {
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    if (imService != null) {
      imService.setConfig(config);
    }
  }

  public String initConversationDataSourceWithInboxes(List<Long> inboxes) {
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    return imService.initWithInboxes(inboxes);
  }

  public void registerConversationObserver(String dataSourceId,
      IIMSimpleConversationObserver observer) {
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.registerConversationObserver(dataSourceId, observer);
  }

  /**
   * Returns without effect in three cases: a null id, no service, or no stored observer. The map
   * entry is removed only after the service call returns, so if that call throws, the entry stays
   * for another attempt.
   */
  public void unregisterConversationObserver(String dataSourceId) {
    if (dataSourceId == null) {
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    if (imService == null) {
      return;
    }
    IIMSimpleConversationObserver observer = conversationObservers.get(dataSourceId);
    if (observer == null) {
      return;
    }
    imService.unregisterConversationObserver(dataSourceId, observer);
    conversationObservers.remove(dataSourceId);
  }

  public int conversationCount(String dataSourceId) {
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    return imService.getConversationCount(dataSourceId);
  }

  /**
   * Conversation positions are passed to the service as given, unlike messageAtIndex, which
   * mirrors its index.
   */
  public Map conversationAtIndex(String dataSourceId, int index) {
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    return IMMapUtil.convertConversation(imService.getConversationByPosition(dataSourceId, index));
  }

  public Map getConversationWithID(String conversationId) {
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    return IMMapUtil.convertConversation(imService.getConversation(conversationId));
  }

  /**
   * The id is checked before the service, so an empty id replies -1003 and a missing service
   * replies -9999.
   */
  public void getConversationAsync(int inbox, String conversationId, int conversationType,
      final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId " + conversationId);
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    if (imService == null) {
      rejectNoService(callback);
      return;
    }
    imService.getConversationAsync(inbox, conversationId, conversationType, new IMRequestListener<IMConversation>() {
      @Override
      public void onSuccess(IMConversation conversation) {
        HashMap map = createResultMap(0, "");
        map.put("conversation", IMMapUtil.convertConversation(conversation));
        callback.onSuccess(map);
      }

      @Override
      public void onFailure(IMErrorInfo imErrorInfo) {
        callback.onFailed(createErrorResultMap(imErrorInfo));
      }
    });
  }

  /**
   * The conversation passed to onResult is not put into the reply. Callers read it again, for
   * example through getConversationWithID.
   */
  public void updateConversation(String conversationId, final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId " + conversationId);
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.updateConversation(conversationId, new ConversationOpListener() {
      @Override
      public void onResult(ConversationOpResult opResult, IMConversation conversation) {
        handleConversationOpResult(callback, opResult, false);
      }
    });
  }

  /**
   * Both checks run before the service lookup. An empty name fails with "empty name " followed by
   * the value, for example "empty name null".
   */
  public void setConversationName(String conversationId, String name, Map<String, String> ex,
      final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId " + conversationId);
      return;
    }
    if (TextUtils.isEmpty(name)) {
      rejectWithMessage(callback, "empty name " + name);
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.setConversationName(conversationId, name, ex, new ConversationOpListener() {
      @Override
      public void onResult(ConversationOpResult opResult, IMConversation conversation) {
        handleConversationOpResult(callback, opResult, true);
      }
    });
  }

  /**
   * Only the id is checked. An empty or null desc is passed to the service as given, and so is an
   * empty notice in setConversationNotice.
   */
  public void setConversationDesc(String conversationId, String desc, Map<String, String> ex,
      final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId");
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.setConversationDesc(conversationId, desc, ex, new ConversationOpListener() {
      @Override
      public void onResult(ConversationOpResult opResult, IMConversation conversation) {
        handleConversationOpResult(callback, opResult, true);
      }
    });
  }

  public void setConversationIcon(String conversationId, String icon, Map<String, String> ex,
      final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId");
      return;
    }
    if (TextUtils.isEmpty(icon)) {
      rejectWithMessage(callback, "empty icon");
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.setConversationIcon(conversationId, icon, ex, new ConversationOpListener() {
      @Override
      public void onResult(ConversationOpResult opResult, IMConversation conversation) {
        handleConversationOpResult(callback, opResult, true);
      }
    });
  }

  /**
   * Among the conversation setters, only the three ext variants also reject a missing service with
   * -9999 before calling it.
   */
  public void setConversationLocalExt(String conversationId, Map<String, String> ext,
      final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId");
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    if (imService == null) {
      rejectNoService(callback);
      return;
    }
    imService.setConversationLocalExt(conversationId, ext, new ConversationOpListener() {
      @Override
      public void onResult(ConversationOpResult opResult, IMConversation conversation) {
        handleConversationOpResult(callback, opResult, true);
      }
    });
  }

  public void setConversationSettingExt(String conversationId, Map<String, String> ext,
      final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId");
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    if (imService == null) {
      rejectNoService(callback);
      return;
    }
    imService.setConversationSettingExt(conversationId, ext, new ConversationOpListener() {
      @Override
      public void onResult(ConversationOpResult opResult, IMConversation conversation) {
        handleConversationOpResult(callback, opResult, true);
      }
    });
  }

  public void setConversationCoreExt(String conversationId, Map<String, String> ext,
      final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId");
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    if (imService == null) {
      rejectNoService(callback);
      return;
    }
    imService.setConversationCoreExt(conversationId, ext, new ConversationOpListener() {
      @Override
      public void onResult(ConversationOpResult opResult, IMConversation conversation) {
        handleConversationOpResult(callback, opResult, true);
      }
    });
  }

  public void setConversationNotice(String conversationId, String notice, Map<String, String> ex,
      final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId");
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.setConversationNotice(conversationId, notice, ex, new ConversationOpListener() {
      @Override
      public void onResult(ConversationOpResult opResult, IMConversation conversation) {
        handleConversationOpResult(callback, opResult, true);
      }
    });
  }

  /**
   * The reply code comes from opResult.code, but success is decided by opResult.status == 0,
   * unlike handleConversationOpResult, which tests code. The service's fifth argument is passed as
   * null.
   */
  public void createConversation(List<Long> other, int type, int inbox, String idempotentID,
      final IResultCallback callback) {
    if (other == null) {
      rejectWithMessage(callback, "otherParticipants == null");
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.createConversation(inbox, type, other, idempotentID, null,
        new ConversationOpListener() {
          @Override
          public void onResult(ConversationOpResult opResult, IMConversation conversation) {
            HashMap map = createResultMap(opResult.code, opResult.extraInfo, opResult.logId);
            map.put("ret", IMMapUtil.convertConversationOpRet(opResult));
            if (conversation != null) {
              map.put("conversationIdentifier", conversation.conversationId);
            }
            if (opResult.status == 0) {
              callback.onSuccess(map);
            } else {
              callback.onFailed(map);
            }
          }
        });
  }

  /**
   * The Boolean the service returns is not forwarded. Success always replies with code 0 and an
   * empty message.
   */
  public void deleteConversation(String conversationId, int mode,
      final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId " + conversationId);
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.deleteConversation(conversationId, (mode == 0),
        new IMRequestListener<Boolean>() {
          @Override
          public void onSuccess(Boolean aBoolean) {
            callback.onSuccess(createResultMap(0, ""));
          }

          @Override
          public void onFailure(IMErrorInfo imErrorInfo) {
            callback.onFailed(createErrorResultMap(imErrorInfo));
          }
        });
  }

  /**
   * Only the id is checked. As with deleteConversation, the service's Boolean is dropped and
   * success replies with code 0.
   */
  public void clearConversationMessages(String conversationId, final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId " + conversationId);
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.clearConversationMsg(conversationId, (new IMRequestListener<Boolean>() {
      @Override
      public void onSuccess(Boolean aBoolean) {
        callback.onSuccess(createResultMap(0, ""));
      }

      @Override
      public void onFailure(IMErrorInfo imErrorInfo) {
        callback.onFailed(createErrorResultMap(imErrorInfo));
      }
    }));
  }

  /**
   * Uses the imService field instead of a fresh lookup. On success a ret map is built by hand with
   * status 0 and empty extraInfo. On failure a ConversationOpResult is built from the error's
   * status, checkCode, checkMsg and extraInfo, so the caller finds a ret entry either way.
   */
  public void joinGroup(int inbox, String conversationId, Map<String, String> bizExtension, final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId " + conversationId);
      return;
    }
    imService.joinGroup(inbox, conversationId, bizExtension, new IMRequestListener<IMMember>() {
      @Override
      public void onSuccess(IMMember imMember) {
        HashMap map = createResultMap(0, "");
        HashMap ret = new HashMap();
        ret.put("status", 0);
        ret.put("extraInfo", "");
        map.put("ret", ret);
        callback.onSuccess(map);
      }

      @Override
      public void onFailure(IMErrorInfo imErrorInfo) {
        HashMap map = createErrorResultMap(imErrorInfo);
        map.put("ret",
            IMMapUtil.convertConversationOpRet(
                new ConversationOpResult(imErrorInfo.status, imErrorInfo.checkCode,
                    imErrorInfo.checkMsg, imErrorInfo.extraInfo)));
        callback.onFailed(map);
      }
    });
  }

  /**
   * Returns only the uids of the members the service reports as added, in the service's order. For
   * example, members with uid 7 and 9 give addedParticipants [7, 9]. A null participant list is
   * rejected; an empty one is passed on.
   */
  public void addParticipants(String conversationId, List<Long> participants,
      Map<String, String> bizExtension, final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId " + conversationId);
      return;
    }
    if (participants == null) {
      rejectWithMessage(callback, "participants == null");
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.addMembers(conversationId, participants, bizExtension, new IMRequestListener<List<IMMember>>() {
      @Override
      public void onSuccess(List<IMMember> imMembers) {
        HashMap map = createResultMap(0, "");
        List list = new ArrayList<Long>();
        for (IMMember member : imMembers) {
          list.add(member.uid);
        }
        map.put("addedParticipants", list);
        HashMap ret = new HashMap();
        ret.put("status", 0);
        ret.put("extraInfo", "");
        map.put("ret", ret);
        callback.onSuccess(map);
      }

      @Override
      public void onFailure(IMErrorInfo imErrorInfo) {
        HashMap map = createErrorResultMap(imErrorInfo);
        map.put("ret",
            IMMapUtil.convertConversationOpRet(
                new ConversationOpResult(imErrorInfo.status, imErrorInfo.checkCode,
                    imErrorInfo.checkMsg, imErrorInfo.extraInfo)));
        callback.onFailed(map);
      }
    });
  }

  /**
   * Mirrors addParticipants, but the uids go under removedParticipants. The failure ret is built
   * from the error fields in the same way.
   */
  public void removeParticipants(String conversationId, List<Long> participants,
      Map<String, String> bizExtension, final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId " + conversationId);
      return;
    }
    if (participants == null) {
      rejectWithMessage(callback, "participants == null");
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.removeMembers(conversationId, participants, bizExtension, new IMRequestListener<List<IMMember>>() {
      @Override
      public void onSuccess(List<IMMember> imMembers) {
        HashMap map = createResultMap(0, "");
        List list = new ArrayList<Long>();
        for (IMMember member : imMembers) {
          list.add(member.uid);
        }
        map.put("removedParticipants", list);
        HashMap ret = new HashMap();
        ret.put("status", 0);
        ret.put("extraInfo", "");
        map.put("ret", ret);
        callback.onSuccess(map);
      }

      @Override
      public void onFailure(IMErrorInfo imErrorInfo) {
        HashMap map = createErrorResultMap(imErrorInfo);
        map.put("ret",
            IMMapUtil.convertConversationOpRet(
                new ConversationOpResult(imErrorInfo.status, imErrorInfo.checkCode,
                    imErrorInfo.checkMsg, imErrorInfo.extraInfo)));
        callback.onFailed(map);
      }
    });
  }

  /**
   * Replies through handleConversationOpResult with ret included, as do dissolve, role, alias and
   * mute below.
   */
  public void leaveConversation(String conversationId, final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId " + conversationId);
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.leaveConversation(conversationId, new ConversationOpListener() {
      @Override
      public void onResult(ConversationOpResult opResult, IMConversation conversation) {
        handleConversationOpResult(callback, opResult, true);
      }
    });
  }

  public void dissolveConversation(String conversationId, final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId " + conversationId);
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.dissolveConversation(conversationId, new ConversationOpListener() {
      @Override
      public void onResult(ConversationOpResult opResult, IMConversation conversation) {
        handleConversationOpResult(callback, opResult, true);
      }
    });
  }

  /**
   * role and participant are passed through as given. Only the conversation id is checked here.
   */
  public void setMemberRole(String conversationId, long participant, int role,
      final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId " + conversationId);
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.setMemberRole(conversationId, participant, role, new ConversationOpListener() {
      @Override
      public void onResult(ConversationOpResult opResult, IMConversation conversation) {
        handleConversationOpResult(callback, opResult, true);
      }
    });
  }

  public void setMemberName(String conversationId, long participant, String alias,
      final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId " + conversationId);
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.setMemberName(conversationId, participant, alias, new ConversationOpListener() {
      @Override
      public void onResult(ConversationOpResult opResult, IMConversation conversation) {
        handleConversationOpResult(callback, opResult, true);
      }
    });
  }

  /**
   * Neither argument is checked and nothing is reported back.
   */
  public void saveDraft(String conversationId, String draft) {
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.saveDraft(conversationId, draft);
  }

  public void setConversationMute(String conversationId, boolean shouldMute,
      final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId " + conversationId);
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.setConversationMute(conversationId, shouldMute, new ConversationOpListener() {
      @Override
      public void onResult(ConversationOpResult opResult, IMConversation conversation) {
        handleConversationOpResult(callback, opResult, true);
      }
    });
  }

  /**
   * Wraps the caller's observer so the service's inserted ids can be reordered before they reach
   * it. When ImManager.reverseMessageOrder is false and reason is not 2, ids [a, b, c] arrive as
   * [c, b, a]. Reason 2, or the flag being set, passes the list unchanged. Message updates are
   * forwarded as they are.
   */
  public void enterConversation(String conversationId, int mode, int offset,
      IIMSimpleMessageObserver observer) {
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.enterChatRoom(conversationId, mode, offset, new IIMSimpleMessageObserver() {
      @Override
      public void onMessageListChange(String conversationId, int reasonStatus,
          @Nullable List<String> insertMessageIds, @Nullable List<String> deleteMessageIds) {
        // reason 不为 2 时翻转插入的消息 ID 顺序
        if (!ImManager.reverseMessageOrder
            && reasonStatus != 2
            && insertMessageIds != null) {
          // Collections.reverse reorders the list object the service handed in, not a copy.
          Collections.reverse(insertMessageIds);
        }
        observer.onMessageListChange(conversationId, reasonStatus, insertMessageIds,
            deleteMessageIds);
      }

      @Override
      public void onMessageUpdate(String conversationId, String messageId) {
        observer.onMessageUpdate(conversationId, messageId);
      }
    });
  }

  public void exitConversation(String conversationId) {
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.exitChatRoom(conversationId);
  }

  /**
   * Each member goes through IMMapUtil.convertMember. An empty member list gives an empty
   * participants array, not a failure.
   */
  public void fetchConversationMembers(String conversationId, final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId " + conversationId);
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.getConversationMembers(conversationId, new IMRequestListener<List<IMMember>>() {
      @Override
      public void onSuccess(List<IMMember> imMembers) {
        HashMap resultMap = createResultMap(0, "");
        List data = new ArrayList();
        for (IMMember mem : imMembers) {
          data.add(IMMapUtil.convertMember(mem));
        }
        resultMap.put("participants", data);
        callback.onSuccess(resultMap);
      }

      @Override
      public void onFailure(IMErrorInfo imErrorInfo) {
        callback.onFailed(createErrorResultMap(imErrorInfo));
      }
    });
  }

  /**
   * An empty or null messageId marks the whole conversation read. Otherwise the service marks up
   * to that message, and the empty listener drops its result. The return value is a fixed 0, and
   * handleBridgeCall does not read it.
   */
  public int markRead(String conversationId, String messageId) {
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    if (TextUtils.isEmpty(messageId)) {
      imService.markRead(conversationId);
    } else {
      imService.markRead(conversationId, messageId, new IMRequestListener<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
        }

        @Override
        public void onFailure(IMErrorInfo errorInfo) {
        }
      });
    }
    return 0;
  }

  /**
   * Checks run in order: params, conversation id, message, then service. Each failure replies once
   * and stops. The final send outcome is not returned through the callback; the MsgOpListener and
   * the upload listener both push an onSendMessage event carrying messageId and ret.
   */
  public void sendChatMessage(Map params, boolean async, final IResultCallback callback) {
    if (params == null) {
      rejectWithMessage(callback, "param map is null");
      return;
    }
    final String conversationId = IMMapUtil.getAsString(params, "conversationId");
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId " + conversationId);
      return;
    }
    GMIMSendMessage gmimSendMessage =
        IMMapUtil.getAsObj(params, "message", GMIMSendMessage.class);
    if (gmimSendMessage == null) {
      rejectWithMessage(callback, "message == null");
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    if (imService == null) {
      rejectNoService(callback);
      return;
    }
    MsgOpListener sendMsgListener = new MsgOpListener() {
      @Override
      public void onResult(MsgOpResult opResult, IMMessage message) {
        HashMap handledMap = new HashMap();
        if (message != null) {
          // In async mode the messageId reply waits for the service to report a message. In sync
          // mode the id returned by sendMessage is used instead.
          if (async) {
            resolveWithValue(callback, "messageId", message.uuid);
          }
          handledMap.put("messageId", message.uuid);
        }
        handledMap.put("ret", IMMapUtil.convertMsgOpRet(opResult));
        sendBridgeEvent("onSendMessage", handledMap);
      }
    };
    // Upload problems become onSendMessage events: fileUploadErrorCode 4 when getting the upload
    // url fails, and 2 when the upload itself fails. The success and progress callbacks send
    // nothing.
    MediaMsgUploadListener uploadListener = new MediaMsgUploadListener() {
      @Override
      public void onGetUrlSuccess(String clientMsgId, boolean isThumb) {
      }

      @Override
      public void onGetUrlFail(String clientMsgId, boolean isThumb) {
        reportUploadError(clientMsgId, 4, "get upload url fail");
      }

      @Override
      public void onUploadFail(String clientMsgId, boolean isThumb) {
        reportUploadError(clientMsgId, 2, "upload fail");
      }

      @Override
      public void onUploadSuccess(String clientMsgId, boolean isThumb) {
      }

      @Override
      public void onUploadProgress(String clientMsgId) {
      }

      // In async mode the client message id is sent to the caller here, because an upload failure
      // can come before any message result does.
      private void reportUploadError(String messageId, int errCode, String errMsg) {
        if (async) {
          resolveWithValue(callback, "messageId", messageId);
        }

        HashMap resultMap = new HashMap();
        resultMap.put("messageId", messageId);

        HashMap retMap = new HashMap();
        retMap.put("fileUploadErrorCode", errCode);
        retMap.put("fileUploadErrorMessage", errMsg);
        retMap.put("messageIdentifier", messageId);

        resultMap.put("ret", retMap);

        sendBridgeEvent("onSendMessage", resultMap);

      }
    };
    // The upload listener travels inside the send data, so upload callbacks for this message reach
    // the listener built just above.
    MsgSendData sendData = IMMapUtil.convert(gmimSendMessage, uploadListener);
    // Sync mode uses the overload without inbox or type and replies only when a non-empty id comes
    // back. Async mode passes inbox and conversationType from params and leaves the reply to the
    // listeners.
    if (!async) {
      String msgId = imService.sendMessage(conversationId, sendData, sendMsgListener);
      if (!TextUtils.isEmpty(msgId)) {
        resolveWithValue(callback, "messageId", msgId);
      }
    } else {
      imService.sendMessage(IMMapUtil.getAsInt(params, "inbox"),
          conversationId,
          IMMapUtil.getAsInt(params, "conversationType"),
          sendData,
          sendMsgListener);
    }
  }

  /**
   * Every event leaves through here, so each one is logged at debug level before the inherited
   * sendMessage is called. A null map is passed on for events with no payload, such as
   * onIMTokenExpired.
   */
  private void sendBridgeEvent(String eventName, HashMap map) {
    ImLogger.logDebug("RNIMBridge sendBridgeEvent:" + eventName);
    sendMessage(eventName, map);
  }

  /**
   * Both ids are checked. The reply code and message come from the op result, and success is
   * judged by resultCode == 0.
   */
  public void resendMessage(String conversationId, String messageId,
      final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId " + conversationId);
      return;
    }
    if (TextUtils.isEmpty(messageId)) {
      rejectWithMessage(callback, "empty messageId " + messageId);
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.resendMessage(conversationId, messageId, new MsgOpListener() {
      @Override
      public void onResult(MsgOpResult opResult, IMMessage message) {
        HashMap resultMap = createResultMap(opResult.resultCode, opResult.extraInfo);
        resultMap.put("ret", IMMapUtil.convertMsgOpRet(opResult));
        if (opResult.resultCode == 0) {
          callback.onSuccess(resultMap);
        } else {
          callback.onFailed(resultMap);
        }
      }
    });
  }

  /**
   * The lastMessage fallback applies only when its uuid equals messageId, which covers a message
   * that is outside the loaded window. If neither lookup matches, null is passed to
   * convertMessage.
   */
  public Map getMessageWithID(String conversationId, String messageId) {
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    IMMessage message = imService.getLoadMessage(conversationId, messageId);
    if (message == null) {
      // 兜底从会话的最后一条消息获取
      IMConversation conversation = imService.getConversation(conversationId);
      if (conversation != null && conversation.lastMessage != null
          && conversation.lastMessage.uuid.equals(messageId)) {
        message = conversation.lastMessage;
      }
    }
    return IMMapUtil.convertMessage(message);
  }

  public void deleteMessageID(String conversationId, String messageId,
      final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId " + conversationId);
      return;
    }
    if (TextUtils.isEmpty(messageId)) {
      rejectWithMessage(callback, "empty messageId " + messageId);
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.deleteMessage(conversationId, messageId, new IMRequestListener<IMMessage>() {
      @Override
      public void onSuccess(IMMessage imMessage) {
        callback.onSuccess(createResultMap(0, ""));
      }

      @Override
      public void onFailure(IMErrorInfo imErrorInfo) {
        callback.onFailed(createErrorResultMap(imErrorInfo));
      }
    });
  }

  /**
   * This count also feeds the mirrored index computed in messageAtIndex.
   */
  public int numberOfMessages(String conversationId) {
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    return imService.getMessageCount(conversationId);
  }

  public Map messageAtIndex(String conversationId, int index) {
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    // Positions are mirrored unless ImManager.reverseMessageOrder is set, so index 0 from the
    // bridge maps to the last stored position. With 10 messages, index 0 reads position 9 and
    // index 9 reads position 0. This must stay in step with the reversal of inserted ids in
    // enterConversation, which uses the same flag, or the ids and positions reported to the bridge
    // will disagree.
    index = ImManager.reverseMessageOrder ?
        index : imService.getMessageCount(conversationId) - 1 - index;
    // An index outside the range is passed on after mirroring; for example, index 10 with 10
    // messages becomes -1.
    return IMMapUtil.convertMessage(imService.getMessageByPosition(conversationId, index));
  }

  /**
   * 翻页加载更多老消息
   */
  public void loadOlderMessages(String conversationId, final IResultCallback callback) {
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    IMConversation mConversation =
        imService.getConversation(conversationId);
    if (mConversation == null) {
      callback.onFailed(createResultMap(-1001, ""));
      return;
    }
    imService.loadOldMessages(conversationId, new IMRequestListener<Boolean>() {
      @Override
      public void onSuccess(Boolean aBoolean) {
        HashMap successMap = createResultMap(0, "");
        callback.onSuccess(successMap);
      }

      @Override
      public void onFailure(IMErrorInfo imErrorInfo) {
        HashMap errMap = createErrorResultMap(imErrorInfo);
        callback.onFailed(errMap);
      }
    });
  }

  /**
   * 加载比当前会话窗口内最新消息更近的消息
   */
  public void loadNewerMessages(String conversationId, final IResultCallback callback) {
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    IMConversation mConversation =
        imService.getConversation(conversationId);
    if (mConversation == null) {
      callback.onFailed(createResultMap(-1001, ""));
      return;
    }
    imService.loadNewMessages(conversationId, new IMRequestListener<Boolean>() {
      @Override
      public void onSuccess(Boolean aBoolean) {
        HashMap successMap = createResultMap(0, "");
        callback.onSuccess(successMap);
      }

      @Override
      public void onFailure(IMErrorInfo imErrorInfo) {
        HashMap errMap = createErrorResultMap(imErrorInfo);
        callback.onFailed(errMap);
      }
    });
  }

  /**
   * The path check and possible copy run in the AsyncExecutor compute step. A path that is not an
   * existing file is parsed as a Uri and copied into the sandbox. If the copy returns null, the
   * original path is kept. onResult replies -9999 only when GMIMSendMessage.constructImageMessage
   * returns null.
   */
  public void constructImageMessage(final String imagePath, final int imageWidth,
      final int imageHeight, final String mime, final String format, final int thumbWidth,
      final int thumbHeight, final int previewWidth, final int previewHeight,
      final IResultCallback callback) {
    AsyncExecutor.execute(new AsyncTask() {
      @Override
      public String compute() {
        File file = new File(imagePath);
        if (!file.exists()) {
          String upLoadPath = ImUtils.copyFileToSandbox(
              ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(),
              Uri.parse(imagePath));
          return upLoadPath != null ? upLoadPath : imagePath;
        } else {
          return imagePath;
        }
      }
    }, new TaskCallback<String>() {
      @Override
      public void onResult(String newPath) {
        GMIMSendMessage sendMessage = GMIMSendMessage.constructImageMessage(newPath, imageWidth,
            imageHeight, mime, format, thumbWidth, thumbHeight, previewWidth, previewHeight);

        if (sendMessage != null) {
          HashMap ret = createResultMap(0, "");
          ret.put("sendMessage", IMMapUtil.toMap(sendMessage));
          ret.put("success", true);
          callback.onSuccess(ret);
        } else {
          HashMap ret = createResultMap(-9999, "message not found");
          ret.put("success", false);
          callback.onFailed(ret);
        }
      }
    });
  }

  /**
   * Both ids are checked. Success replies with code 0 and does not include the recalled message.
   */
  public void recallMessage(String conversationId, String messageId,
      final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId " + conversationId);
      return;
    }
    if (TextUtils.isEmpty(messageId)) {
      rejectWithMessage(callback, "empty messageId " + messageId);
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.recallMessage(conversationId, messageId, new IMRequestListener<IMMessage>() {
      @Override
      public void onSuccess(IMMessage imMessage) {
        callback.onSuccess(createResultMap(0, ""));
      }

      @Override
      public void onFailure(IMErrorInfo imErrorInfo) {
        callback.onFailed(createErrorResultMap(imErrorInfo));
      }
    });
  }

  /**
   * These checks reply -1003 through rejectWithMessage. When reached from handleBridgeCall, the
   * checks there have already handled both cases with -9999. The returned id is whatever
   * broadcastSendMessage gives back, or null after an early rejection.
   */
  public String broadCastSendMessage(GMIMSendMessage gmimSendMessage, int inbox,
      String conversationId, final IResultCallback callback) {
    if (gmimSendMessage == null) {
      rejectWithMessage(callback, "message == null");
      return null;
    }
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId " + conversationId);
      return null;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    if (imService == null) {
      rejectNoService(callback);
      return null;
    }
    MediaMsgUploadListener uploadListener = new MediaMsgUploadListener() {
      @Override
      public void onGetUrlSuccess(String clientMsgId, boolean isThumb) {
      }

      @Override
      public void onGetUrlFail(String clientMsgId, boolean isThumb) {
        reportUploadFailure(clientMsgId, 4, "get upload url fail");
      }

      @Override
      public void onUploadFail(String clientMsgId, boolean isThumb) {
        reportUploadFailure(clientMsgId, 2, "upload fail");
      }

      @Override
      public void onUploadProgress(String clientMsgId) {
      }

      @Override
      public void onUploadSuccess(String clientMsgId, boolean isThumb) {
      }

      // Unlike sendChatMessage, upload failures here reject the bridge callback directly instead of
      // emitting an event. The map carries the same "fileUploadErrorCode" keys. The callback can
      // then also be reached again by the MsgOpListener below.
      private void reportUploadFailure(String messageId, int errCode, String errMsg) {
        HashMap resultMap = new HashMap();
        resultMap.put("messageId", messageId);
        HashMap retMap = new HashMap();
        retMap.put("fileUploadErrorCode", errCode);
        retMap.put("fileUploadErrorMessage", errMsg);
        retMap.put("messageIdentifier", messageId);
        resultMap.put("ret", retMap);
        callback.onFailed(resultMap);
      }
    };
    MsgSendData sendData = IMMapUtil.convert(gmimSendMessage, uploadListener);
    // The string id is converted with ImUtils.parseLong here, while loadNewBroadcastMessages uses
    // Long.parseLong.
    String msgId = imService.broadcastSendMessage(inbox, ImUtils.parseLong(conversationId),
        sendData, new MsgOpListener() {
          @Override
          public void onResult(MsgOpResult opResult, IMMessage message) {
            HashMap resultMap = new HashMap();
            if (message != null) {
              resultMap.put("messageId", message.uuid);
            }
            resultMap.put("ret", IMMapUtil.convertMsgOpRet(opResult));
            // Success for broadcast sends is decided by resultCode == 0, the same test used by
            // resendMessage.
            if (opResult.resultCode == 0) {
              callback.onSuccess(resultMap);
            } else {
              callback.onFailed(resultMap);
            }
          }
        });
    return msgId;
  }

  /**
   * Builds the page reply for broadcast loads and pushed broadcasts. Each image message is copied
   * into ImageCache under its uuid, which lets fetchImage answer for messages the loaded window
   * lacks. Null entries are skipped, a null messageList leaves messagesArray out, and a null page
   * gives an empty map with no code.
   */
  private HashMap toMsgPageMap(IMMsgPageData data) {
    HashMap successMap = createResultMap(0, "");
    if (data == null) {
      return new HashMap();
    }
    successMap.put("nextCursor", data.nextCursor);
    successMap.put("conversationId", data.conversationId);
    if (data.messageList != null) {
      List messagesList = new ArrayList();
      for (IMMessage message : data.messageList) {
        if (message == null) {
          continue;
        }
        // 把图片消息存到缓存里
        MsgImgData msgImgData = message.getImgDataFromContent();
        if (msgImgData != null) {
          GMIMImage image = IMMapUtil.convert(msgImgData);
          ImageCache.putImage(message.uuid, image);
        }
        messagesList.add(IMMapUtil.convertMessage(message));
      }
      successMap.put("messagesArray", messagesList);
    }
    return successMap;
  }

  /**
   * A null page on success is routed to onFailure(null). createErrorResultMap(null) returns an
   * empty map, so the caller gets onFailed with no code.
   */
  public void loadNewBroadcastMessages(String conversationId, int inbox, long startCursor,
      long limit, boolean loadFromLocal, final IResultCallback callback) {
    if (TextUtils.isEmpty(conversationId)) {
      rejectWithMessage(callback, "empty conversationId " + conversationId);
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.broadcastRecvNewMessage(inbox, Long.parseLong(conversationId), startCursor, limit,
        loadFromLocal, new IMRequestListener<IMMsgPageData>() {
          @Override
          public void onSuccess(IMMsgPageData data) {
            if (data == null) {
              onFailure(null);
              return;
            }
            callback.onSuccess(toMsgPageMap(data));
          }

          @Override
          public void onFailure(IMErrorInfo imErrorInfo) {
            callback.onFailed(createErrorResultMap(imErrorInfo));
          }
        });
  }

  /**
   * A second call for the same id finds the stored receiver and does nothing, so the service is
   * subscribed once per conversation. Each pushed page goes out as onReceiveBroadCastMessage
   * through toMsgPageMap.
   */
  public void registerBroadCastListener(String conversationId) {
    if (TextUtils.isEmpty(conversationId)) {
      return;
    }
    BroadcastMsgReceiver receiver = broadcastReceivers.get(conversationId);
    if (receiver == null) {
      receiver = new BroadcastMsgReceiver() {
        @Override
        public void onReceiveBroadcastMsg(IMMsgPageData data) {
          sendBridgeEvent("onReceiveBroadCastMessage", toMsgPageMap(data));
        }
      };
      broadcastReceivers.put(conversationId, receiver);
      imService.startReceiveBroadcastMessage(conversationId, receiver);
    }
  }

  /**
   * Removes the map entry, then stops the service subscription with the same receiver instance. An
   * id that was never registered does nothing.
   */
  public void unregisterBroadCastListener(String conversationId) {
    if (TextUtils.isEmpty(conversationId)) {
      return;
    }
    BroadcastMsgReceiver receiver = broadcastReceivers.get(conversationId);
    if (receiver != null) {
      broadcastReceivers.remove(conversationId);
      imService.stopReceiveBroadcastMessage(conversationId, receiver);
    }
  }

  /**
   * The request list is converted with IMMapUtil.convert and each result with convertBroadCastRet.
   * infosArray keeps the order of the service's result list.
   */
  public void broadCastUserCounter(List<GMIMBroadCastRet> conversationsArray, int inbox,
      final IResultCallback callback) {
    if (conversationsArray == null) {
      rejectWithMessage(callback, "conversationsArray == null");
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.getUserCount(inbox, IMMapUtil.convert(conversationsArray),
        new IMRequestListener<List<IMConversationUserCount>>() {
          @Override
          public void onSuccess(List<IMConversationUserCount> counts) {
            HashMap successMap = createResultMap(0, "");
            List infosArray = new ArrayList();
            for (IMConversationUserCount count : counts) {
              infosArray.add(IMMapUtil.convertBroadCastRet(count));
            }
            successMap.put("infosArray", infosArray);
            callback.onSuccess(successMap);
          }

          @Override
          public void onFailure(IMErrorInfo imErrorInfo) {
            callback.onFailed(createErrorResultMap(imErrorInfo));
          }
        });
  }

  /* ==================== 用户信息 ==================== */
  public void fetchUserInfoInInbox(int inbox, long userID, final IResultCallback callback) {
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.fetchUserInfoInInbox(inbox, userID, new IMRequestListener<IMDetailUserInfo>() {
      @Override
      public void onSuccess(IMDetailUserInfo imDetailUserInfo) {
        HashMap successMap = createResultMap(0, "");
        successMap.put("profile", IMMapUtil.convertUserProfile(imDetailUserInfo));
        callback.onSuccess(successMap);
      }

      @Override
      public void onFailure(IMErrorInfo imErrorInfo) {
        callback.onFailed(createErrorResultMap(imErrorInfo));
      }
    });
  }

  /* ==================== 拉黑 ==================== */
  public void modifyUsersBlockList(int inbox, List<Long> arrUserID, boolean toBlockList,
      boolean blockType, String conversationId, long shortId, int conversationType,
      final IResultCallback callback) {
    if (arrUserID == null) {
      rejectWithMessage(callback, "arrUserID == null");
      return;
    }
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.modifyUsersBlockList(inbox, arrUserID, toBlockList, blockType,
        conversationId, shortId, conversationType, new IMRequestListener<List<Long>>() {
          @Override
          public void onSuccess(List<Long> longs) {
            HashMap successMap = createResultMap(0, "");
            successMap.put("modifiedUsers", longs);
            callback.onSuccess(successMap);
          }

          @Override
          public void onFailure(IMErrorInfo imErrorInfo) {
            callback.onFailed(createErrorResultMap(imErrorInfo));
          }
        });
  }

  /**
   * No argument is checked here. isInBlackList is passed through as the Boolean the service
   * returns.
   */
  public void fetchUserBlockStatusInInbox(int inbox, long userID, boolean blockType,
      String conversationId, long shortId, int conversationType, final IResultCallback callback) {
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.fetchUserBlockStatusInInbox(inbox, userID, blockType,
        conversationId, shortId, conversationType, new IMRequestListener<Boolean>() {
          @Override
          public void onSuccess(Boolean isInBlackList) {
            HashMap successMap = createResultMap(0, "");
            successMap.put("isInBlackList", isInBlackList);
            callback.onSuccess(successMap);
          }

          @Override
          public void onFailure(IMErrorInfo imErrorInfo) {
            callback.onFailed(createErrorResultMap(imErrorInfo));
          }
        });
  }

  /**
   * nextCursor and hasMore are passed on for the next page request. blackListUsers is left out
   * when userList is null.
   */
  public void fetchBlockListUsersInInbox(int inbox, long cursor, int limit, boolean type,
      String conversationId, long shortId, int conversationType, final IResultCallback callback) {
    IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
    imService.fetchBlockListUsersInInbox(inbox, cursor, limit, type, conversationId,
        shortId, conversationType, new IMRequestListener<IMBlockListInfo>() {
          @Override
          public void onSuccess(IMBlockListInfo info) {
            HashMap successMap = createResultMap(0, "");
            successMap.put("nextCursor", info.nextCursor);
            successMap.put("hasMore", info.hasMore);
            if (info.userList != null) {
              List users = new ArrayList();
              for (IMBlockUserInfo user : info.userList) {
                users.add(IMMapUtil.convertBlockUserInfo(user));
              }
              successMap.put("blackListUsers", users);
            }
            callback.onSuccess(successMap);
          }

          @Override
          public void onFailure(IMErrorInfo imErrorInfo) {
            callback.onFailed(createErrorResultMap(imErrorInfo));
          }
        });
  }

  /* ===================== util func ======================================== */

  public static HashMap createResultMap(int resultCode, String extraInfo, String logId) {
    HashMap ret = new HashMap();
    ret.put("code", resultCode);
    ret.put("message", extraInfo);
    if (logId != null) {
      ret.put("logId", logId);
    }
    return ret;
  }

  public static HashMap createResultMap(int resultCode, String extraInfo) {
    return createResultMap(resultCode, extraInfo, null);
  }

  /**
   * A null error gives an empty map with no code. status and checkCode are added only when
   * non-zero, and checkMsg only when non-null. For example, status 0, checkCode 5 and a null
   * checkMsg add only checkCode 5.
   */
  public static HashMap createErrorResultMap(IMErrorInfo imErrorInfo) {
    if (imErrorInfo == null) {
      return new HashMap();
    }
    HashMap resultMap = createResultMap(imErrorInfo.code, imErrorInfo.extraInfo, imErrorInfo.logId);
    if (imErrorInfo.status != 0) {
      resultMap.put("status", imErrorInfo.status);
    }
    if (imErrorInfo.checkCode != 0) {
      resultMap.put("checkCode", imErrorInfo.checkCode);
    }
    if (imErrorInfo.checkMsg != null) {
      resultMap.put("checkMsg", imErrorInfo.checkMsg);
    }
    return resultMap;
  }

  /**
   * Every synchronous reply goes through here with code 0. The value is stored as given, so a null
   * value appears as a present key mapped to null.
   */
  private void resolveWithValue(IResultCallback callback, String key, Object value) {
    if (callback == null) {
      return;
    }
    HashMap ret = createResultMap(0, "");
    ret.put(key, value);
    callback.onSuccess(ret);
  }

  /**
   * Success is decided by opResult.code == 0. A null opResult fails with -9999 before any map is
   * built from it.
   */
  private void handleConversationOpResult(
      IResultCallback callback, ConversationOpResult opResult, boolean preservedOriginInfo) {
    if (callback == null) {
      return;
    }
    if (opResult == null) {
      callback.onFailed(createResultMap(-9999, "ConversationOpResult is null"));
      return;
    }
    HashMap resultMap = createResultMap(opResult.code, opResult.extraInfo, opResult.logId);
    // When preservedOriginInfo is true, the raw op result is also returned under "ret". Only
    // updateConversation passes false, so its replies carry just code, message and logId.
    if (preservedOriginInfo) {
      resultMap.put("ret", IMMapUtil.convertConversationOpRet(opResult));
    }
    if (opResult.code == 0) {
      callback.onSuccess(resultMap);
    } else {
      callback.onFailed(resultMap);
    }
  }

  /**
   * Most input checks reply -1003 through here. The broadCastSendMessage case uses -9999 inline,
   * and the message load helpers use -1001 for an unknown conversation.
   */
  private void rejectWithMessage(IResultCallback callback, String errMsg) {
    rejectWithCode(callback, -1003, errMsg);
  }

  /**
   * The message is logged before the null check, so the error is recorded even when there is no
   * callback to answer.
   */
  private void rejectWithCode(IResultCallback callback, int errCode, String errMsg) {
    ImLogger.logError(errMsg);
    if (callback == null) {
      return;
    }
    callback.onFailed(createResultMap(errCode, errMsg));
  }

  /**
   * Replies -9999 with "cannot find IIMService". The outer null check means a missing callback
   * skips the log as well.
   */
  private void rejectNoService(IResultCallback callback) {
    if (callback != null) {
      rejectWithCode(callback, -9999, "cannot find IIMService");
    }
  }


  /**
   * This bridge handles no activity results and reports false for every request code.
   */
  @Override
  public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    return false;
  }

  @Override
  public String getName() {
    return "IMBridge";
  }
}
