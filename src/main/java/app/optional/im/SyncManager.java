/*
 * Tracks whether the IM session is online and runs conversation and member operations against the
 * IM server. Each public operation builds a ConversationOperationRequestBody. Most take the id,
 * short id, type and inbox from the stored conversation through request(); a few take them from
 * the caller through send(). send() puts the body in the RequestBody field for its command, and
 * ConversationCommand reads the answer back from the matching field. Successful answers usually
 * pass through store(), which merges the returned conversation into ConversationDao, saves its
 * members and notifies ConversationManager before the caller's callback runs.
 */
package app.optional.im;

import com.bytedance.im.core.proto.ConversationInfo;
import com.bytedance.im.core.proto.ConversationOperationRequestBody;
import com.bytedance.im.core.proto.ConversationOperationResponseBody;
import com.bytedance.im.core.proto.ConversationOperationStatus;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.ParticipantInfo;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.ResponseBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Keeps the IM session's presence (online per inbox, then as a whole, and offline) and runs the
 * conversation and member requests against the IM server, storing each answer locally.
 */
public final class SyncManager {
    /**
     * Single shared instance; the constructor is private, so getInstance is the only way to reach
     * it.
     */
    private static final SyncManager INSTANCE = new SyncManager();
    /** the error of a call on a conversation the local store does not hold (reported as -1001) */
    static final int CONVERSATION_UNKNOWN = -1017;

    /**
     * Volatile so a change made by onOnline or onOffline on one thread is seen by isOnline on any
     * other.
     */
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
        // The flag is set before held requests are flushed, so isOnline already reports true while
        // sendHeld runs.
        online = true;
        ImConnectionManager.getInstance().sendHeld();
    }

    public void onOffline() {
        online = false;
    }

    /**
     * Sends straight to the given inbox with the caller's id, short id and type, so it works for a
     * conversation the local store does not hold yet; the answer is stored like any other.
     */
    public void fetchConversationFromServer(int inboxType, String conversationId, long shortId, int conversationType, ResultCallback<Conversation> callback) {
        send(IMCMD.GET_CONVERSATION_INFO, inboxType, new ConversationOperationRequestBody.Builder().conversation_id(conversationId)
                .conversation_short_id(shortId).conversation_type(conversationType), storing(callback));
    }

    public void updateConversation(String conversationId, ResultCallback<Conversation> callback) {
        // Unlike fetchConversationFromServer, takes inbox, short id and type from the stored
        // conversation and fails with CONVERSATION_UNKNOWN when it is not stored.
        request(IMCMD.GET_CONVERSATION_INFO, conversationId, new ConversationOperationRequestBody.Builder(), storing(callback));
    }

    public void setConversationName(String conversationId, String name, Map<String, String> ext, ResultCallback<Conversation> callback) {
        // Each core-info setter sends one changed field plus the optional biz ext under
        // SET_CONVERSATION_CORE_INFO; the server's updated conversation is stored and returned.
        request(IMCMD.SET_CONVERSATION_CORE_INFO, conversationId, withBizExt(ext).name(name), storing(callback));
    }

    public void setConversationDesc(String conversationId, String desc, Map<String, String> ext, ResultCallback<Conversation> callback) {
        request(IMCMD.SET_CONVERSATION_CORE_INFO, conversationId, withBizExt(ext).desc(desc), storing(callback));
    }

    public void setConversationIcon(String conversationId, String icon, Map<String, String> ext, ResultCallback<Conversation> callback) {
        request(IMCMD.SET_CONVERSATION_CORE_INFO, conversationId, withBizExt(ext).icon(icon), storing(callback));
    }

    public void setConversationNotice(String conversationId, String notice, Map<String, String> ext, ResultCallback<Conversation> callback) {
        request(IMCMD.SET_CONVERSATION_CORE_INFO, conversationId, withBizExt(ext).notice(notice), storing(callback));
    }

    public void setCoreExt(String conversationId, Map<String, String> ext, ResultCallback<Conversation> callback) {
        // Core ext goes in the ext field, not biz_ext, unlike the name, desc, icon and notice
        // setters.
        request(IMCMD.SET_CONVERSATION_CORE_INFO, conversationId, withExt(ext), storing(callback));
    }

    public void setSettingExt(String conversationId, Map<String, String> ext, ResultCallback<Conversation> callback) {
        // Same ext field as setCoreExt, but sent under the setting-info command instead of the
        // core-info one.
        request(IMCMD.SET_CONVERSATION_SETTING_INFO, conversationId, withExt(ext), storing(callback));
    }

    public void setConversationMute(String conversationId, boolean mute, ResultCallback<Conversation> callback) {
        request(IMCMD.SET_CONVERSATION_SETTING_INFO, conversationId, new ConversationOperationRequestBody.Builder().mute(mute), storing(callback));
    }

    public void createConversation(CreateConversationRequest request, ResultCallback<Conversation> callback) {
        // A new conversation has no id yet, so the request carries only type, biz ext and the
        // caller's idempotent id, and goes to the inbox named in the request rather than one
        // looked up locally.
        ConversationOperationRequestBody.Builder body = withBizExt(request.ext).conversation_type(request.convType)
                .idempotent_id(request.uniqueId);
        // Participants are sent only when ids is given, copied into a new ArrayList.
        if (request.ids != null) {
            body.participants(new ArrayList<>(request.ids));
        }
        send(IMCMD.CREATE_CONVERSATION, request.inbox, body, storing(callback));
    }

    /** local only: the conversation leaves the local store; else the server deletes it for the user first */
    public void deleteConversation(String conversationId, boolean localOnly, ResultCallback<String> callback) {
        if (localOnly) {
            deleteLocal(conversationId, callback);
            return;
        }
        // The local copy is removed only after the server reports success; on error nothing is
        // deleted and the error goes to the callback.
        request(IMCMD.DELETE_CONVERSATION, conversationId, new ConversationOperationRequestBody.Builder(),
                answer(callback, body -> deleteLocal(conversationId, callback)));
    }

    public void leaveConversation(String conversationId, ResultCallback<String> callback) {
        // The answer's conversation is stored, so local membership and dissolved flags follow the
        // server's, and the caller gets back the id it passed.
        request(IMCMD.LEAVE_CONVERSATION, conversationId, new ConversationOperationRequestBody.Builder(),
                answer(callback, body -> {
                    store(body.conversation);
                    callback.onResult(conversationId);
                }));
    }

    public void dissolveConversation(String conversationId, boolean localOnly, ResultCallback<String> callback) {
        if (localOnly) {
            deleteLocal(conversationId, callback);
            return;
        }
        // As with leaving, the server's copy is stored rather than deleted, and the caller
        // receives the conversation id.
        request(IMCMD.DISSOLVE_CONVERSATION, conversationId, new ConversationOperationRequestBody.Builder(),
                answer(callback, body -> {
                    store(body.conversation);
                    callback.onResult(conversationId);
                }));
    }

    public void fetchGroupInfo(int inboxType, String conversationId, long shortId, int conversationType, ResultCallback<Conversation> callback) {
        // Group info is fetched exactly as any conversation, by the same GET_CONVERSATION_INFO
        // request.
        fetchConversationFromServer(inboxType, conversationId, shortId, conversationType, callback);
    }

    public void addParticipants(String conversationId, List<Long> uids, Map<String, String> bizExt, ResultCallback<List<Participant>> callback) {
        // uids must not be null, since it is copied into a new list; members() stores the answer,
        // returns its member list and tells member observers.
        request(IMCMD.ADD_CONVERSATION_PARTICIPANTS, conversationId, withBizExt(bizExt).participants(new ArrayList<>(uids)),
                members(callback));
    }

    public void removeParticipants(String conversationId, List<Long> uids, Map<String, String> bizExt, ResultCallback<List<Participant>> callback) {
        // The local lookup comes first, so a conversation that is not stored fails with
        // CONVERSATION_UNKNOWN before RemoveParticipantsCommand is built; a negative return from
        // it becomes error -1015.
        if (ConversationDao.getConversation(conversationId) == null) {
            callback.onError(unknown());
            return;
        }
        if (new RemoveParticipantsCommand(callback).removeParticipants(conversationId, new ArrayList<>(uids), bizExt, null) < 0) {
            callback.onError(MsgOpError.from(IMResult.error(-1015))); // nobody to remove: a bad parameter
        }
    }

    public void joinGroup(String conversationId, long shortId, List<Long> uids, int conversationType, int inboxType, Map<String, String> bizExt, ResultCallback<List<Participant>> callback) {
        // Joining uses send, not request, so id, short id, type and inbox all come from the caller
        // and the conversation need not be stored yet.
        send(IMCMD.JOIN_GROUP, inboxType, withBizExt(bizExt).conversation_id(conversationId).conversation_short_id(shortId)
                .conversation_type(conversationType).participants(new ArrayList<>(uids)), members(callback));
    }

    public void setMemberRole(String conversationId, long uid, int role, Map<String, String> bizExt, ResultCallback<Participant> callback) {
        // The target uid is wrapped as a one-element participant list; member() hands back the
        // first participant of the answer, or null when the answer lists none.
        request(IMCMD.UPDATE_CONVERSATION_PARTICIPANT, conversationId, withBizExt(bizExt).participants(Collections.singletonList(uid)).role(role),
                member(callback));
    }

    public void setMemberName(String conversationId, long uid, String alias, Map<String, String> bizExt, ResultCallback<Participant> callback) {
        // Same shape as setMemberRole, with alias in place of role.
        request(IMCMD.UPDATE_CONVERSATION_PARTICIPANT, conversationId, withBizExt(bizExt).participants(Collections.singletonList(uid)).alias(alias),
                member(callback));
    }

    /** tells the server how far the user has read the conversation (the local read index) */
    public void markRead(String conversationId) {
        // Nothing is sent when the conversation is not stored; otherwise the stored read index
        // goes to the server, and the answer goes to a callback that adds no handling of its own.
        Conversation conversation = ConversationDao.getConversation(conversationId);
        if (conversation != null) {
            request(IMCMD.MARK_CONVERSATION_READ, conversationId, new ConversationOperationRequestBody.Builder()
                    .read_index(conversation.getReadIndex()), new ResultCallback<ConversationOperationResponseBody>() { });
        }
    }

    /**
     * Success handler for answer(): what to do with a response body whose status was OP_SUCCEED.
     */
    private interface Answer {
        void accept(ConversationOperationResponseBody body);
    }

    /**
     * A null map leaves biz_ext unset on the builder; withExt does the same for ext.
     */
    private static ConversationOperationRequestBody.Builder withBizExt(Map<String, String> bizExt) {
        ConversationOperationRequestBody.Builder body = new ConversationOperationRequestBody.Builder();
        return bizExt == null ? body : body.biz_ext(bizExt);
    }

    private static ConversationOperationRequestBody.Builder withExt(Map<String, String> ext) {
        ConversationOperationRequestBody.Builder body = new ConversationOperationRequestBody.Builder();
        return ext == null ? body : body.ext(ext);
    }

    /**
     * A fresh error for a conversation missing from the local store; only statusCode is set.
     */
    private static MsgOpError unknown() {
        MsgOpError error = new MsgOpError();
        error.statusCode = CONVERSATION_UNKNOWN;
        return error;
    }

    /** a request about a conversation of the local store; a conversation it lacks fails at once */
    private static void request(IMCMD cmd, String conversationId, ConversationOperationRequestBody.Builder body,
            ResultCallback<ConversationOperationResponseBody> callback) {
        Conversation conversation = ConversationDao.getConversation(conversationId);
        if (conversation == null) {
            callback.onError(unknown());
            return;
        }
        // The stored conversation supplies the inbox to send on and the short id and type sent
        // alongside the id.
        send(cmd, conversation.getInboxType(), body.conversation_id(conversationId)
                .conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType()), callback);
    }

    private static void send(IMCMD cmd, int inboxType, ConversationOperationRequestBody.Builder body,
            ResultCallback<ConversationOperationResponseBody> callback) {
        ConversationOperationRequestBody request = body.build();
        RequestBody.Builder envelope = new RequestBody.Builder();
        // Each command's body goes in its own RequestBody field; any command not listed, such as
        // JOIN_GROUP, falls to join_group_body, and bodyOf must read each command from the same
        // field.
        switch (cmd) {
            case CREATE_CONVERSATION: envelope.create_conversation_body(request); break;
            case GET_CONVERSATION_INFO: envelope.get_conversation_info_body(request); break;
            case SET_CONVERSATION_CORE_INFO: envelope.set_conversation_core_info_body(request); break;
            case SET_CONVERSATION_SETTING_INFO: envelope.set_conversation_setting_info_body(request); break;
            case DELETE_CONVERSATION: envelope.delete_conversation_body(request); break;
            case LEAVE_CONVERSATION: envelope.leave_conversation_body(request); break;
            case DISSOLVE_CONVERSATION: envelope.dissolve_conversation_body(request); break;
            case MARK_CONVERSATION_READ: envelope.mark_conversation_read_body(request); break;
            case ADD_CONVERSATION_PARTICIPANTS: envelope.add_conversation_participants_body(request); break;
            case UPDATE_CONVERSATION_PARTICIPANT: envelope.update_conversation_participant_body(request); break;
            default: envelope.join_group_body(request); break;
        }
        // ConversationCommand is keyed by the command and decides success or failure from the
        // answer before reaching the callback.
        new ConversationCommand(cmd, callback).sendRequest(inboxType, envelope.build(), null, null);
    }

    /** the callback's answer is the conversation the response holds, stored */
    private static ResultCallback<ConversationOperationResponseBody> storing(ResultCallback<Conversation> callback) {
        return answer(callback, body -> callback.onResult(store(body.conversation)));
    }

    /** the members the response names (the conversation stored, its members' observers told) */
    private static ResultCallback<ConversationOperationResponseBody> members(ResultCallback<List<Participant>> callback) {
        return answer(callback, body -> {
            // Storing first supplies the conversation id and inbox type that observers are
            // notified with; the returned participants come from the response's own list.
            Conversation conversation = store(body.conversation);
            List<Participant> participants = toParticipants(conversation.getConversationId(), body.participants);
            ConversationListManager.getInstance().onMembersUpdated(conversation.getConversationId(), conversation.getInboxType());
            callback.onResult(participants);
        });
    }

    private static ResultCallback<ConversationOperationResponseBody> member(ResultCallback<Participant> callback) {
        return members(new ResultCallback<List<Participant>>() {
            @Override
            public void onResult(List<Participant> participants) {
                // An empty member list yields null rather than an error.
                callback.onResult(participants.isEmpty() ? null : participants.get(0));
            }

            @Override
            public void onError(MsgOpError error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Adapter used by every operation: success runs the given Answer, failure goes to
     * callback.onError; only onError is used from callback, so a callback of any result type fits.
     */
    private static ResultCallback<ConversationOperationResponseBody> answer(ResultCallback<?> callback, Answer answer) {
        return new ResultCallback<ConversationOperationResponseBody>() {
            @Override
            public void onResult(ConversationOperationResponseBody body) {
                answer.accept(body);
            }

            @Override
            public void onError(MsgOpError error) {
                callback.onError(error);
            }
        };
    }

    private static void deleteLocal(String conversationId, ResultCallback<String> callback) {
        // Read and delete run together in the background task, so the conversation captured is the
        // one removed; the result handler then runs on the main thread.
        AsyncExecutor.execute(new AsyncTask<Conversation>() {
            @Override
            public Conversation compute() {
                Conversation conversation = ConversationDao.getConversation(conversationId);
                ConversationDao.deleteConversationLocal(conversationId);
                return conversation;
            }
        }, new TaskCallback<Conversation>() {
            // onResult is overridden rather than onComplete because TaskCallback's default would
            // drop a null result; null here means nothing was stored, reported as
            // CONVERSATION_UNKNOWN.
            @Override
            public void onResult(Conversation conversation) {
                if (conversation == null) {
                    callback.onError(unknown());
                    return;
                }
                // ConversationManager is told of the removed conversation before the caller's
                // callback runs.
                ConversationManager.getInstance().onUpdateConversation(conversation, 5);
                callback.onResult(conversationId);
            }
        });
    }

    /** the server's conversation merged into the local store (draft, local ext and read state stay) */
    static Conversation store(ConversationInfo info) {
        // An unknown conversation starts empty with its updated time set to now; a known one keeps
        // its stored time.
        Conversation conversation = ConversationDao.getConversation(info.conversation_id);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.setUpdatedTime(System.currentTimeMillis());
        }
        conversation.setConversationId(info.conversation_id);
        conversation.setConversationShortId(info.conversation_short_id == null ? 0 : info.conversation_short_id);
        conversation.setConversationType(info.conversation_type == null ? 0 : info.conversation_type);
        conversation.setInboxType(info.inbox_type == null ? 0 : info.inbox_type);
        conversation.setMember(Boolean.TRUE.equals(info.is_member));
        conversation.setDissolved(Boolean.TRUE.equals(info.dissolved));
        // The read index never moves back: a local index of 12 and a server index of 9 give 12; a
        // missing server index counts as 0.
        conversation.setReadIndex(Math.max(conversation.getReadIndex(), info.read_index == null ? 0 : info.read_index));

        // Core and setting records are built fresh from the server's fields each time and set on
        // the conversation in place of the stored ones.
        ConversationCoreRecord core = new ConversationCoreRecord();
        core.setConversationId(info.conversation_id);
        core.setName(info.name);
        core.setDesc(info.desc);
        core.setIcon(info.icon);
        core.setNotice(info.notice);
        core.setOwner(info.owner == null ? 0 : info.owner);
        core.setExt(info.core_ext);
        conversation.setCoreInfo(core);

        ConversationSettingRecord setting = new ConversationSettingRecord();
        setting.setConversationId(info.conversation_id);
        setting.setMute(Boolean.TRUE.equals(info.mute));
        setting.setExt(info.setting_ext);
        conversation.setSettingInfo(setting);

        // Each member gets the conversation's type, its uid goes into the id list, and the entry
        // whose uid equals the current user's becomes the conversation's own member entry; the
        // count is the list size.
        List<Participant> members = toParticipants(info.conversation_id, info.participants);
        List<Long> memberIds = new ArrayList<>();
        conversation.setMember(null);
        for (Participant member : members) {
            member.setConversationType(conversation.getConversationType());
            memberIds.add(member.getUid());
            if (member.getUid() == ImManager.userId) {
                conversation.setMember(member);
            }
        }
        conversation.setMemberIds(memberIds);
        conversation.setMemberCount(members.size());
        // Private chats also keep a separate copy of the member list as single-chat members.
        if (conversation.getConversationType() == ImConstants.ConversationType.PRIVATE_CHAT) {
            conversation.setSingleChatMembers(new ArrayList<>(members));
        }
        // The merged conversation and its members are persisted before ConversationManager is
        // told, so observers see stored data.
        ConversationDao.updateConversation(conversation);
        ParticipantStore.saveMembers(info.conversation_id, members);
        ConversationManager.getInstance().onUpdateConversation(conversation, 0);
        return conversation;
    }

    private static List<Participant> toParticipants(String conversationId, List<ParticipantInfo> infos) {
        List<Participant> participants = new ArrayList<>();
        // A null uid, role or sort order becomes 0; alias is kept as given, and the server's order
        // is kept.
        for (ParticipantInfo info : infos) {
            Participant participant = new Participant();
            participant.setConversationId(conversationId);
            participant.setUid(info.uid == null ? 0 : info.uid);
            participant.setRole(info.role == null ? 0 : info.role);
            participant.setAlias(info.alias);
            participant.setSortOrder(info.sort_order == null ? 0 : info.sort_order);
            participants.add(participant);
        }
        return participants;
    }

    /** one conversation or member request: its answer, or the error (with the body's status), to the callback */
    private static final class ConversationCommand extends BaseCommand<ConversationOperationResponseBody> {
        /**
         * BaseCommand holds the command's numeric value, which bodyOf turns back into IMCMD.
         */
        ConversationCommand(IMCMD cmd, ResultCallback<ConversationOperationResponseBody> callback) {
            super(cmd.getValue(), callback);
        }

        @Override
        protected void execute(IMResult result, Runnable next) {
            // Success needs a successful result, a body in this command's field and a status equal
            // to OP_SUCCEED; a missing body or status counts as failure.
            ConversationOperationResponseBody body = result.isSuccess() ? bodyOf(result.getResponse().body) : null;
            if (body != null && body.status != null && body.status == ConversationOperationStatus.OP_SUCCEED.getValue()) {
                notifySuccess(body);
            } else {
                MsgOpError error = MsgOpError.from(result);
                // The error starts from the transport result; a body status, when present, is
                // copied in, so a delivered but refused request reports the server's operation
                // status.
                if (body != null && body.status != null) {
                    error.status = body.status;
                }
                notifyError(error);
            }
            // next runs on both paths, after the callback has been notified.
            next.run();
        }

        private ConversationOperationResponseBody bodyOf(ResponseBody body) {
            // A response without a body yields null, which execute treats as failure.
            if (body == null) {
                return null;
            }
            switch (IMCMD.fromValue(cmd)) {
                case CREATE_CONVERSATION: return body.create_conversation_body;
                case GET_CONVERSATION_INFO: return body.get_conversation_info_body;
                case SET_CONVERSATION_CORE_INFO: return body.set_conversation_core_info_body;
                case SET_CONVERSATION_SETTING_INFO: return body.set_conversation_setting_info_body;
                case DELETE_CONVERSATION: return body.delete_conversation_body;
                case LEAVE_CONVERSATION: return body.leave_conversation_body;
                case DISSOLVE_CONVERSATION: return body.dissolve_conversation_body;
                case MARK_CONVERSATION_READ: return body.mark_conversation_read_body;
                case ADD_CONVERSATION_PARTICIPANTS: return body.add_conversation_participants_body;
                case UPDATE_CONVERSATION_PARTICIPANT: return body.update_conversation_participant_body;
                default: return body.join_group_body;
            }
        }
    }
}
