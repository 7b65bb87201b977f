/*
 * Implements ImCallback as a placeholder: lookups return null, 0 or false, event and send methods
 * do nothing, and only visibility and the inbox switch give a positive answer. Anything the core
 * pushes through it is lost until a real callback takes its place.
 */
package app.optional.im;

import java.util.List;
import java.util.Map;

/**
 * The callback the IM core runs with until the SDK sets its own: no user, no channel, every
 * conversation shown, and events dropped.
 */
public class DefaultImCallback implements ImCallback {
    @Override
    public long getUserId() {
        return 0;
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public boolean isConnected() {
        // Reporting no connection tells the core there is no websocket to use.
        return false;
    }

    @Override
    public void sendWsMessage(int cmd, long seqId, String logId, byte[] data) {
    }

    @Override
    public void onInitResult(int inbox, int result) {
    }

    @Override
    public Map<String, String> getRequestCommonHeader() {
        // No common headers are supplied to HTTP requests.
        return null;
    }

    @Override
    public void onInitPageResult(int inbox, long inboxCursor, long seqId) {
    }

    @Override
    public void onPullMsg(int inbox, int reason) {
    }

    @Override
    public void onGlobalPulling(int inbox, int result) {
    }

    @Override
    public void onTokenInvalid(int code) {
    }

    @Override
    public ImUserInfo getUserInfo() {
        return null;
    }

    @Override
    public ImConversationInfo getConversationInfo() {
        return null;
    }

    @Override
    public boolean isConversationVisible(Conversation conversation) {
        // Any non-null conversation counts as visible, so ConversationListManager lists every
        // stored one.
        return conversation != null;
    }

    @Override
    public void sendMessage(ImEventData eventData, ImEventMeta eventMeta) {
    }

    @Override
    public void doDbProxy() {
    }

    @Override
    public int getAppId() {
        return 0;
    }

    @Override
    public String getSecUid() {
        return null;
    }

    @Override
    public boolean isInboxEnabled() {
        // True keeps inboxes enabled even with no SDK callback set.
        return true;
    }

    @Override
    public void onMessageList(List<ChatMessage> messageList) {
    }
}
