/*
 * Declares the instant-messaging module's contract and extends the framework's module API type. It
 * covers configuration, login, the websocket connection, conversations, messages, members, block
 * lists and broadcast messages. Conversations and messages are keyed by a string cid, and members
 * and block lists by long inbox ids. Most writes are asynchronous and report through a listener or
 * callback object, while list, count, position and lookup getters return their values directly.
 * Deprecated overloads, which take a Context or the full observer interfaces, sit beside their
 * newer forms.
 */
package com.bytedance.ttgame.module.im.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMConfig;
import com.bytedance.ttgame.module.im.api.listener.BroadcastMsgReceiver;
import com.bytedance.ttgame.module.im.api.listener.ConversationOpListener;
import com.bytedance.ttgame.module.im.api.listener.IMBehavior;
import com.bytedance.ttgame.module.im.api.listener.IMRequestListener;
import com.bytedance.ttgame.module.im.api.listener.MediaMsgUploadListener;
import com.bytedance.ttgame.module.im.api.listener.MsgOpListener;
import com.bytedance.ttgame.module.im.api.listener.SdkListener;
import com.bytedance.ttgame.module.im.api.listener.TokenListener;
import com.bytedance.ttgame.module.im.api.model.IMBlockListInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.model.IMConversationUserCount;
import com.bytedance.ttgame.module.im.api.model.IMDetailUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMMember;
import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.IMMsgPageData;
import com.bytedance.ttgame.module.im.api.model.MsgSendData;
import com.bytedance.ttgame.module.im.api.observer.IIMConversationObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMMessageObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleConversationObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleMessageObserver;

import java.util.List;
import java.util.Map;

public interface IIMService extends IModuleApi {

    /**
     * 设置配置
     *
     * @param ttigConfig 黄金令牌配置类
     */
    void setConfig(GMIMConfig ttigConfig);

    /**
     * A single on/off switch; it takes no level or tag.
     */
    void setLogOpen(boolean open);

    /**
     * @param forceDebug "是否使用boe环境"
     */
    void setConfig(String appKey, String ttigAppId, boolean forceDebug);

    /**
     * @param forceDebug "是否使用boe环境"
     */
    void setConfig(String appKey, String ttigAppId, boolean forceDebug, int fpid, int aid);

    /**
     * 连接websocket
     */
    @Deprecated
    void connectWebSocket(Context context);

    /**
     * 连接websocket
     */
    boolean connectWebSocket();

    /**
     * IM SDK 登录接口
     *
     * @param uid       "游戏侧用户id"
     * @param token     "登录校验使用的token"
     */
    @Deprecated
    void login(Context imService, long uid, String token);

    /**
     * IM SDK 登录接口
     *
     * @param uid       "游戏侧用户id"
     * @param token     "登录校验使用的token"
     */
    @Deprecated
    void login(Context imService, long uid, String token, IMRequestListener<Long> listener);

    /**
     * IM SDK 登录接口
     *
     * @param uid   "游戏侧用户id"
     */
    void login(long uid, IMRequestListener<Long> listener);

    /**
     * Takes the inbox ids as an ordered List, so the order is part of the input, and returns a
     * String directly rather than through a listener.
     */
    String initWithInboxes(List<Long> orderedInboxIdList);

    void logout();

    /**
     * Recall is addressed by both the conversation cid and the message uuid, and the recalled
     * IMMessage comes back through the listener.
     */
    void recallMessage(final String cid, final String uuid, final IMRequestListener<IMMessage> listener);

    /**
     * The interval is a double in seconds, so fractional values such as 0.5 can be passed;
     * setBroadcastReceiveInterval takes a long instead.
     */
    void setPollingIntervalSeconds(double intervalSec);

    @Deprecated
    void refreshToken(Context imSevice, String accessToken);

    /**
     * Unlike the deprecated form, it takes no Context or access token and reports its outcome only
     * as a boolean.
     */
    boolean refreshToken();

    void enableFetchConversationWhenAddedToGroup(boolean enable);

    void usePPE(boolean isPPE);

    void markRead(final String cid);

    void setIMBehavior(IMBehavior imBehavior);

    /**
     * The local, setting and core extension maps each have their own setter, and each setter
     * reports through a ConversationOpListener.
     */
    void setConversationLocalExt(final String cid, Map<String, String> localExt, ConversationOpListener callback);

    void setConversationSettingExt(final String cid, Map<String, String> settingExt, ConversationOpListener callback);

    void setConversationCoreExt(final String cid, Map<String, String> coreExt, ConversationOpListener callback);

    /**
     * The name, icon, description and notice setters share one shape: a cid, the new string value,
     * a localExt map passed alongside it, and a ConversationOpListener.
     */
    void setConversationName(final String cid, String name, Map<String, String> localExt, ConversationOpListener callback);

    void setConversationIcon(final String cid, String icon, Map<String, String> localExt, ConversationOpListener callback);
     
    void setConversationDesc(final String cid, String desc, Map<String, String> localExt, ConversationOpListener callback);

    void setConversationNotice(final String cid, String notice,Map<String, String> localExt, ConversationOpListener callback);

    /**
     * Takes aid and conversationType as plain ints next to the cid; IMConstants.ConversationType
     * defines int codes 1 to 4 of the same kind.
     */
    void getConversationAsync(int aid, String cid, int conversationType, IMRequestListener<IMConversation> callback);

    /**
     * Takes the member inbox ids as a List<Long> plus an info string and a localExt map, and
     * reports through ConversationOpListener rather than an IMRequestListener.
     */
    void createConversation(int aid, int subBizId, List<Long> inboxList, String info, Map<String, String> localExt, ConversationOpListener callback);

    void updateConversation(final String cid,ConversationOpListener callback);

    void setConversationMute(final String cid,boolean isMute,ConversationOpListener callback);

    /**
     * Unlike most conversation writes, the result arrives as a Boolean through an
     * IMRequestListener rather than a ConversationOpListener.
     */
    void deleteConversation(final String cid,final boolean onlyLocal, IMRequestListener<Boolean> callback);
 
    void getConversationMembers(final String cid, IMRequestListener<List<IMMember>> callback);
   
    void leaveConversation(final String cid, ConversationOpListener callback);

    /**
     * Both overloads return the list synchronously; one filters by cid prefix and the other takes
     * a boolean flag.
     */
    List<IMConversation> getConversationList(final String cidPrefix);

    List<IMConversation> getConversationList(final boolean isLoadSubscribe);

    int getConversationCount();

    int getConversationCount(final String cidPrefix);

    IMConversation getConversation(final String cid);

    /**
     * The two position getters line up with the two getConversationCount overloads: one form takes
     * no prefix and the other takes a cidPrefix.
     */
    IMConversation getConversationByPosition(final int pos);

    IMConversation getConversationByPosition(final String cidPrefix, int pos);

    /**
     * Each register overload here has an unregister overload with the same parameter types; the
     * deprecated pair takes IIMConversationObserver.
     */
    @Deprecated
    void registerConversationObserver(IIMConversationObserver observer);

    void registerConversationObserver(IIMSimpleConversationObserver observer);

    /**
     * The prefixed form takes a cidPrefix together with the observer, and its unregister
     * counterpart takes both as well.
     */
    void registerConversationObserver(String cidPrefix, IIMSimpleConversationObserver observer);

    @Deprecated
    void unregisterConversationObserver(IIMConversationObserver observer);

    void unregisterConversationObserver(IIMSimpleConversationObserver observer);

    void unregisterConversationObserver(String cidPrefix, IIMSimpleConversationObserver observer);
 
    /**
     * getMessageCount and getMessagePosition, further down, take the same cid and give a count and
     * the position for a message uuid.
     */
    IMMessage getMessageByPosition(final String cid, int pos);

    /**
     * Returns a String synchronously while the MsgOpListener receives the later result; the
     * overload with aid and conversationType returns void instead.
     */
    String addMessage(final String cid, final MsgSendData msgSendData, MsgOpListener listener);

    void addMessage(final int aid, final String cid, int conversationType, final MsgSendData msgSendData, MsgOpListener listener);

    /**
     * The deprecated send forms take only a cid and return a String; their replacements add aid
     * and subBizId and return void, so any result comes through the listener.
     */
    @Deprecated
    String sendMessage(final String cid, final MsgSendData msgSendData, MsgOpListener listener);

    void sendMessage(int aid, String cid, int subBizId, final MsgSendData imMessage, MsgOpListener listener);

    /**
     * IMMessage-based sends take a MediaMsgUploadListener alongside the MsgOpListener; the
     * MsgSendData forms take only the MsgOpListener.
     */
    @Deprecated
    String sendMessage(final String cid, final IMMessage imMessage, MediaMsgUploadListener uploadListener, MsgOpListener listener);

    void sendMessage(final int aid, final String cid, int subBizId, final IMMessage imMessage, MediaMsgUploadListener uploadListener, MsgOpListener listener);

    void syncConversationList();

    boolean hasOlderMessages(final String cid);

    void saveDraft(final String cid, final String msg);

    /**
     * Synchronous lookup by cid and message uuid; getMessage below takes the same two keys but
     * answers through a callback.
     */
    IMMessage getLoadMessage(final String cid, final String msgUUID);

    void getMessage(String cid, String msgUUID, IMRequestListener<IMMessage> callback);

    void resendMessage(final String cid, final String msgUUID, MsgOpListener listener);

    void stopChatRoom(final String cid);

    void resumeChatRoom(final String cid);

    List<IMMessage> getMessageList(final String cid);

    int getMessageCount(final String cid);

    int getMessagePosition(final String cid, String msgUUID);

    /**
     * The callback receives a List<Long>; the longer overload adds isSend, mime_type,
     * expireTimestamp and isVisible, the same extra values fetchUserBlockStatusInInbox takes.
     */
    void modifyUsersBlockList(int aid, List<Long> inboxes, boolean cancel, IMRequestListener<List<Long>> callback);

    void modifyUsersBlockList(int aid, List<Long> inboxes, boolean cancel, boolean isSend, String mime_type, long expireTimestamp, int isVisible, IMRequestListener<List<Long>> callback);

    void fetchUserInfoInInbox(int aid, long inbox, IMRequestListener<IMDetailUserInfo> callback);

    /**
     * isUsersBlockedByMe is an int rather than a boolean; the longer overload adds isReport,
     * period, startTimestamp and an int anchor.
     */
    void fetchBlockListUsersInInbox(int aid, long inbox, int isUsersBlockedByMe, IMRequestListener<IMBlockListInfo> callback);

    void fetchBlockListUsersInInbox(int aid, long inbox, int isUsersBlockedByMe, boolean isReport, String period, long startTimestamp, int anchor, IMRequestListener<IMBlockListInfo> callback);

    void fetchUserBlockStatusInInbox(int aid, long inbox, IMRequestListener<Boolean> callback);

    void fetchUserBlockStatusInInbox(int aid, long inbox, boolean isSend, String mimeType, long expireTimestamp, int isVisible, IMRequestListener<Boolean> callback);

    @Deprecated
    void getUserInfo(long inbox, IMRequestListener<IMDetailUserInfo> callback);

    /**
     * Takes a list of IMConversationUserCount entries and answers with a list of the same type
     * through the callback.
     */
    void getUserCount(int aid, List<IMConversationUserCount> userCounts, IMRequestListener<List<IMConversationUserCount>> callback);

    /**
     * Each enterChatRoom overload returns an int; the deprecated ones take IIMMessageObserver and
     * the current ones IIMSimpleMessageObserver.
     */
    @Deprecated
    int enterChatRoom(final String cid, IIMMessageObserver listener);

    @Deprecated
    int enterChatRoom(final String cid, int aid, int conversationType, IIMMessageObserver listener);

    int enterChatRoom(final String cid, IIMSimpleMessageObserver listener);

    int enterChatRoom(final String cid, int aid, int conversationType, IIMSimpleMessageObserver listener);

    void exitChatRoom(final String cid);

    void setConversationRead(final String cid);

    long getCurrentUid();
     
    void initMessageList(final String cid);

    /**
     * The longer overload adds initMode, an int for which IMConstants.MsgInitMode defines 0 as
     * LATEST and 1 as FIRST_UNREAD, and an int pageCount.
     */
    void initMessageList(final String cid, int initMode, int pageCount);

    @Deprecated
    void loadOldMessages(final String cid);

    /**
     * The listener forms replace the deprecated loads, which take no callback; both the older and
     * the newer loads report a Boolean.
     */
    void loadOldMessages(final String cid, IMRequestListener<Boolean> listener);

    @Deprecated
    void loadNewMessages(final String cid);

    void loadNewMessages(final String cid, IMRequestListener<Boolean> listener);

    /**
     * A getter and setter for one boolean flag that governs message order.
     */
    boolean isReverseMessageOrder();

    void setReverseMessageOrder(boolean reverse);
 
    @Deprecated
    void deleteMessage(final String cid, final String uuid, MsgOpListener listener);

    /**
     * Replaces the MsgOpListener form; the result is reported as an IMMessage through an
     * IMRequestListener.
     */
    void deleteMessage(final String cid, final String uuid, IMRequestListener<IMMessage> callback);

    void clearConversationMsg(final String cid, IMRequestListener<Boolean> callback);

    void setMemberName(final String cid, long inbox, String memberName, ConversationOpListener callback);

 
    /**
     * role is an int; IMConstants.MemberRole defines the values 0 NORMAL through 4 SYSTEM.
     */
    void setMemberRole(final String cid, long inbox, int role, ConversationOpListener callback);

    /**
     * Adding and removing take the same arguments, and each returns the affected members as a
     * List<IMMember>.
     */
    void addMembers(String cid, List<Long> inboxIds, Map<String, String> ext, IMRequestListener<List<IMMember>> callback);
 
    void removeMembers(String cid, List<Long> inboxIds, Map<String, String> ext, IMRequestListener<List<IMMember>> callback);

    void joinGroup(int aid, String cid, Map<String, String> ext, IMRequestListener<IMMember> callback);
 
    void dissolveConversation(final String cid, ConversationOpListener callback);
 
    int getAppId();

    /**
     * Takes token, checkpoint and maxSequence as longs and yields one IMMsgPageData; the longer
     * overload adds an isSender flag.
     */
    void broadcastRecvNewMessage(int aid, long token, long checkpoint, long maxSequence, IMRequestListener<IMMsgPageData> callback);

    void broadcastRecvNewMessage(int aid, long token, long checkpoint, long maxSequence, boolean isSender, IMRequestListener<IMMsgPageData> callback);

    /**
     * Both broadcast send forms return a String; the IMMessage form also takes a
     * MediaMsgUploadListener and takes no pToken.
     */
    String broadcastSendMessage(int aid, long pToken, MsgSendData msgSendData, MsgOpListener listener);

    String broadcastSendMessage(int aid, IMMessage imMessage, MediaMsgUploadListener uploadListener, MsgOpListener listener);

    void pullNewMessage(int aid);

    /**
     * Listener registration is paired: each add method has a remove method that takes the same
     * listener type.
     */
    void addSdkListener(SdkListener listener);

    void removeSdkListener(SdkListener listener);

    void addTokenListener(TokenListener listener);

    void removeTokenListener(TokenListener listener);

    /**
     * Unlike the single-argument markRead, this overload names the read message id and reports a
     * Boolean through the callback.
     */
    void markRead(final String cid, String readMsgId, IMRequestListener<Boolean> callback);

    boolean isWebSocketConnected();

    void disconnectWebSocket();

    void setTokenHost(String host);

    /**
     * 接收播报消息
     *
     * @param broadListener 消息监听器
     */
    void startReceiveBroadcastMessage(String cid, BroadcastMsgReceiver broadListener);

    /**
     * 停止接收播报消息
     */
    void stopReceiveBroadcastMessage(String cid, BroadcastMsgReceiver broadListener);

    /**
     * The cursor is a long stored per cid, whereas setBroadcastReceiveInterval below takes one
     * value with no cid.
     */
    void setBroadcastInnerCursor(String cid, long cursor);

    /**
     * The signature gives no unit for this long, unlike setPollingIntervalSeconds, whose name and
     * double type state seconds.
     */
    void setBroadcastReceiveInterval(long interval);
}
