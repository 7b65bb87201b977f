package app.optional.im;

import java.util.List;
import java.util.Map;

/**
 * Keeps the IM session's presence (online per inbox, then as a whole, and offline) and runs the
 * conversation and member requests against the IM server (IM part 3).
 */
public final class SyncManager {
    private static final SyncManager INSTANCE = new SyncManager();
    private static final String PART_3 = "IM part 3";

    private volatile boolean online;

    private SyncManager() {
    }

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * An inbox comes online: it is checked for messages past its cursor.
     */
    public void onInboxOnline(int inboxType) {
        ImConnectionManager.getInstance().pullMessages(inboxType, ImConnectionManager.REASON_INIT);
    }

    /**
     * The session is online: requests held until now are sent.
     */
    public void onOnline() {
        online = true;
        ImConnectionManager.getInstance().sendHeld();
    }

    public void onOffline() {
        online = false;
    }

    public void fetchConversationFromServer(int inboxType, String conversationId, long shortId, int conversationType, ResultCallback<Conversation> callback) {
        throw new UnsupportedOperationException(PART_3);
    }

    public void updateConversation(String conversationId, ResultCallback<Conversation> callback) {
        throw new UnsupportedOperationException(PART_3);
    }

    public void setConversationName(String conversationId, String name, Map<String, String> ext, ResultCallback<Conversation> callback) {
        throw new UnsupportedOperationException(PART_3);
    }

    public void setConversationDesc(String conversationId, String desc, Map<String, String> ext, ResultCallback<Conversation> callback) {
        throw new UnsupportedOperationException(PART_3);
    }

    public void setConversationIcon(String conversationId, String icon, Map<String, String> ext, ResultCallback<Conversation> callback) {
        throw new UnsupportedOperationException(PART_3);
    }

    public void setConversationNotice(String conversationId, String notice, Map<String, String> ext, ResultCallback<Conversation> callback) {
        throw new UnsupportedOperationException(PART_3);
    }

    public void setCoreExt(String conversationId, Map<String, String> ext, ResultCallback<Conversation> callback) {
        throw new UnsupportedOperationException(PART_3);
    }

    public void setSettingExt(String conversationId, Map<String, String> ext, ResultCallback<Conversation> callback) {
        throw new UnsupportedOperationException(PART_3);
    }

    public void setConversationMute(String conversationId, boolean mute, ResultCallback<Conversation> callback) {
        throw new UnsupportedOperationException(PART_3);
    }

    public void createConversation(CreateConversationRequest request, ResultCallback<Conversation> callback) {
        throw new UnsupportedOperationException(PART_3);
    }

    public void deleteConversation(String conversationId, boolean localOnly, ResultCallback<String> callback) {
        throw new UnsupportedOperationException(PART_3);
    }

    public void leaveConversation(String conversationId, ResultCallback<String> callback) {
        throw new UnsupportedOperationException(PART_3);
    }

    public void dissolveConversation(String conversationId, boolean localOnly, ResultCallback<String> callback) {
        throw new UnsupportedOperationException(PART_3);
    }

    public void fetchGroupInfo(int inboxType, String conversationId, long shortId, int conversationType, ResultCallback<Conversation> callback) {
        throw new UnsupportedOperationException(PART_3);
    }

    public void addParticipants(String conversationId, List<Long> uids, Map<String, String> bizExt, ResultCallback<List<Participant>> callback) {
        throw new UnsupportedOperationException(PART_3);
    }

    public void removeParticipants(String conversationId, List<Long> uids, Map<String, String> bizExt, ResultCallback<List<Participant>> callback) {
        throw new UnsupportedOperationException(PART_3);
    }

    public void joinGroup(String conversationId, long shortId, List<Long> uids, int conversationType, int inboxType, Map<String, String> bizExt, ResultCallback<List<Participant>> callback) {
        throw new UnsupportedOperationException(PART_3);
    }

    public void setMemberRole(String conversationId, long uid, int role, Map<String, String> bizExt, ResultCallback<Participant> callback) {
        throw new UnsupportedOperationException(PART_3);
    }

    public void setMemberName(String conversationId, long uid, String alias, Map<String, String> bizExt, ResultCallback<Participant> callback) {
        throw new UnsupportedOperationException(PART_3);
    }

    public void markRead(String conversationId) {
        throw new UnsupportedOperationException(PART_3);
    }
}
