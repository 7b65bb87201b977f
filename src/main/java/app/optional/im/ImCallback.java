package app.optional.im;

import java.util.List;
import java.util.Map;

/**
 * What the IM core asks of the SDK and tells it: the user, token and device, the two channels
 * (websocket frames and HTTP), init and pull progress, an invalid token, and which conversations
 * to show.
 */
public interface ImCallback {
    long getUserId();

    String getToken();

    String getDeviceId();

    boolean isConnected();

    void sendWsMessage(int cmd, long seqId, String logId, byte[] data);

    void onInitResult(int inbox, int result);

    Map<String, String> getRequestCommonHeader();

    void onInitPageResult(int inbox, long inboxCursor, long seqId);

    void onPullMsg(int inbox, int reason);

    void onGlobalPulling(int inbox, int result);

    void onTokenInvalid(int code);

    ImUserInfo getUserInfo();

    ImConversationInfo getConversationInfo();

    boolean isConversationVisible(Conversation conversation);

    void sendMessage(ImEventData eventData, ImEventMeta eventMeta);

    void doDbProxy();

    int getAppId();

    String getSecUid();

    boolean isInboxEnabled();

    void onMessageList(List<ChatMessage> messageList);
}
