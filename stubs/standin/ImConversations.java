/*
 * Part of the stand-in server (see StandInServer): the IM server's conversations and members, not
 * the real ones. It keeps each conversation in memory (ids, type, inbox, core info, owner,
 * members with role and alias, whether dissolved, and each user's settings and read index) and
 * answers the conversation and member commands (IMCMD 600-699) from that state: unknown
 * conversations get status NOT_FOUND, changes by a non-member (or a dissolve by a non-owner)
 * NOT_ALLOWED.
 */
package standin;

import app.optional.im.ConversationIdUtils;

import com.bytedance.im.core.proto.ConversationInfo;
import com.bytedance.im.core.proto.ConversationOperationRequestBody;
import com.bytedance.im.core.proto.ConversationOperationResponseBody;
import com.bytedance.im.core.proto.ConversationOperationStatus;
import com.bytedance.im.core.proto.ConversationRemoveParticipantsResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.ParticipantInfo;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.ResponseBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.function.Function;

final class ImConversations {
    static final int NOT_FOUND = 3;
    static final int NOT_ALLOWED = 5;
    static final int OWNER = 1;

    private static final class Conv {
        String id;
        long shortId;
        int type;
        int inbox;
        String name;
        String desc;
        String icon;
        String notice;
        long owner;
        boolean dissolved;
        final Map<String, String> coreExt = new HashMap<>();
        final Map<Long, ParticipantInfo> members = new LinkedHashMap<>();
        final Map<Long, Setting> settings = new HashMap<>();

        Setting setting(long uid) {
            return settings.computeIfAbsent(uid, id -> new Setting());
        }
    }

    private static final class Setting {
        boolean mute;
        long readIndex;
        final Map<String, String> ext = new HashMap<>();
    }

    private interface Op {
        /** changes the conversation for the user; returns the members it touched, or a status */
        Object apply(ImServer.User user, Conv conv, ConversationOperationRequestBody request);
    }

    private static final Map<String, Conv> BY_ID = new ConcurrentHashMap<>();
    private static final Map<Long, Conv> BY_SHORT_ID = new ConcurrentHashMap<>();
    private static final Map<String, Conv> BY_IDEMPOTENT_ID = new ConcurrentHashMap<>();
    private static final AtomicLong SHORT_IDS = new AtomicLong(7000);

    private ImConversations() {
    }

    static void register() {
        ImServer.handle(IMCMD.CREATE_CONVERSATION.getValue(), (user, request, body) -> {
            ConversationOperationRequestBody create = request.body.create_conversation_body;
            body.create_conversation_body(answer(user, create(user, request, create), new ArrayList<>(), 0));
        });
        on(IMCMD.GET_CONVERSATION_INFO, b -> b.get_conversation_info_body, ResponseBody.Builder::get_conversation_info_body,
                (user, conv, r) -> null);
        on(IMCMD.SET_CONVERSATION_CORE_INFO, b -> b.set_conversation_core_info_body, ResponseBody.Builder::set_conversation_core_info_body,
                (user, conv, r) -> {
                    if (!conv.members.containsKey(user.uid)) {
                        return NOT_ALLOWED;
                    }
                    conv.name = r.name != null ? r.name : conv.name;
                    conv.desc = r.desc != null ? r.desc : conv.desc;
                    conv.icon = r.icon != null ? r.icon : conv.icon;
                    conv.notice = r.notice != null ? r.notice : conv.notice;
                    conv.coreExt.putAll(r.ext);
                    return null;
                });
        on(IMCMD.SET_CONVERSATION_SETTING_INFO, b -> b.set_conversation_setting_info_body, ResponseBody.Builder::set_conversation_setting_info_body,
                (user, conv, r) -> {
                    Setting setting = conv.setting(user.uid);
                    setting.mute = r.mute != null ? r.mute : setting.mute;
                    setting.ext.putAll(r.ext);
                    return null;
                });
        on(IMCMD.DELETE_CONVERSATION, b -> b.delete_conversation_body, ResponseBody.Builder::delete_conversation_body,
                (user, conv, r) -> null);
        on(IMCMD.LEAVE_CONVERSATION, b -> b.leave_conversation_body, ResponseBody.Builder::leave_conversation_body,
                (user, conv, r) -> conv.members.remove(user.uid) == null ? NOT_ALLOWED : null);
        on(IMCMD.DISSOLVE_CONVERSATION, b -> b.dissolve_conversation_body, ResponseBody.Builder::dissolve_conversation_body,
                (user, conv, r) -> {
                    if (conv.owner != user.uid) {
                        return NOT_ALLOWED;
                    }
                    conv.dissolved = true;
                    return null;
                });
        on(IMCMD.MARK_CONVERSATION_READ, b -> b.mark_conversation_read_body, ResponseBody.Builder::mark_conversation_read_body,
                (user, conv, r) -> {
                    conv.setting(user.uid).readIndex = r.read_index == null ? 0 : r.read_index;
                    return null;
                });
        on(IMCMD.ADD_CONVERSATION_PARTICIPANTS, b -> b.add_conversation_participants_body, ResponseBody.Builder::add_conversation_participants_body,
                (user, conv, r) -> conv.members.containsKey(user.uid) ? add(conv, r.participants) : NOT_ALLOWED);
        on(IMCMD.JOIN_GROUP, b -> b.join_group_body, ResponseBody.Builder::join_group_body,
                (user, conv, r) -> conv.dissolved ? NOT_ALLOWED : add(conv, r.participants));
        on(IMCMD.UPDATE_CONVERSATION_PARTICIPANT, b -> b.update_conversation_participant_body, ResponseBody.Builder::update_conversation_participant_body,
                (user, conv, r) -> {
                    List<ParticipantInfo> updated = new ArrayList<>();
                    for (long uid : r.participants) {
                        ParticipantInfo member = conv.members.get(uid);
                        if (member == null || !conv.members.containsKey(user.uid)) {
                            return NOT_ALLOWED;
                        }
                        member = member.newBuilder().role(r.role != null ? r.role : member.role)
                                .alias(r.alias != null ? r.alias : member.alias).build();
                        conv.members.put(uid, member);
                        updated.add(member);
                    }
                    return updated;
                });
        ImServer.handle(IMCMD.REMOVE_CONVERSATION_PARTICIPANTS.getValue(), (user, request, body) -> {
            Conv conv = BY_ID.get(String.valueOf(request.body.conversation_remove_participants_body.conversation_id));
            List<Long> failed = new ArrayList<>();
            int status = conv == null ? NOT_FOUND : conv.members.containsKey(user.uid) ? 0 : NOT_ALLOWED;
            if (status == 0) {
                for (long uid : request.body.conversation_remove_participants_body.participants) {
                    if (conv.members.remove(uid) == null) {
                        failed.add(uid);
                    }
                }
            }
            body.conversation_remove_participants_body(new ConversationRemoveParticipantsResponseBody.Builder()
                    .status(status).failed_participants(failed).build());
        });
    }

    /** the members of the conversation (none when it is dissolved), or null when there is no such conversation */
    static List<Long> members(String conversationId) {
        Conv conv = BY_ID.get(String.valueOf(conversationId));
        return conv == null ? null : conv.dissolved ? new ArrayList<>() : new ArrayList<>(conv.members.keySet());
    }

    /** a command on one conversation, found by id or else by short id */
    private static void on(IMCMD cmd, Function<RequestBody, ConversationOperationRequestBody> in,
            BiConsumer<ResponseBody.Builder, ConversationOperationResponseBody> out, Op op) {
        ImServer.handle(cmd.getValue(), (user, request, body) -> {
            ConversationOperationRequestBody r = in.apply(request.body);
            Conv conv = r.conversation_id != null ? BY_ID.get(r.conversation_id) : BY_SHORT_ID.get(r.conversation_short_id);
            Object result = conv == null ? Integer.valueOf(NOT_FOUND) : op.apply(user, conv, r);
            @SuppressWarnings("unchecked")
            List<ParticipantInfo> touched = result instanceof List ? (List<ParticipantInfo>) result : new ArrayList<>();
            out.accept(body, answer(user, conv, touched, result instanceof Integer ? (Integer) result : 0));
        });
    }

    private static ConversationOperationResponseBody answer(ImServer.User user, Conv conv, List<ParticipantInfo> touched, int status) {
        ConversationOperationResponseBody.Builder answer = new ConversationOperationResponseBody.Builder()
                .status(status == 0 ? ConversationOperationStatus.OP_SUCCEED.getValue() : status)
                .participants(touched);
        if (conv != null && status == 0) {
            Setting setting = conv.setting(user.uid);
            answer.conversation(new ConversationInfo.Builder()
                    .conversation_id(conv.id).conversation_short_id(conv.shortId).conversation_type(conv.type)
                    .inbox_type(conv.inbox).name(conv.name).desc(conv.desc).icon(conv.icon).notice(conv.notice)
                    .owner(conv.owner).core_ext(new HashMap<>(conv.coreExt)).mute(setting.mute)
                    .setting_ext(new HashMap<>(setting.ext)).participants(new ArrayList<>(conv.members.values()))
                    .is_member(conv.members.containsKey(user.uid)).dissolved(conv.dissolved)
                    .read_index(setting.readIndex).build());
        }
        return answer.build();
    }

    /** a new conversation of the creator and the others (the same one again for a known single chat or idempotent id) */
    private static synchronized Conv create(ImServer.User user, Request request, ConversationOperationRequestBody create) {
        String idempotent = create.idempotent_id == null || create.idempotent_id.isEmpty() ? null : user.uid + "/" + create.idempotent_id;
        if (idempotent != null && BY_IDEMPOTENT_ID.containsKey(idempotent)) {
            return BY_IDEMPOTENT_ID.get(idempotent);
        }
        Conv conv = new Conv();
        conv.type = create.conversation_type == null ? 1 : create.conversation_type;
        conv.inbox = request.inbox_type == null ? 0 : request.inbox_type;
        conv.shortId = SHORT_IDS.incrementAndGet();
        conv.owner = user.uid;
        List<Long> uids = new ArrayList<>(create.participants);
        if (!uids.contains(user.uid)) {
            uids.add(user.uid);
        }
        if (conv.type == 1 && uids.size() == 2) {
            conv.id = ConversationIdUtils.singleChatId(conv.inbox, uids.get(0), uids.get(1));
            Conv known = BY_ID.get(conv.id);
            if (known != null) {
                return known;
            }
        } else {
            conv.id = String.valueOf(conv.shortId);
        }
        conv.coreExt.putAll(create.biz_ext);
        add(conv, uids);
        conv.members.put(user.uid, conv.members.get(user.uid).newBuilder().role(conv.type == 1 ? 0 : OWNER).build());
        BY_ID.put(conv.id, conv);
        BY_SHORT_ID.put(conv.shortId, conv);
        if (idempotent != null) {
            BY_IDEMPOTENT_ID.put(idempotent, conv);
        }
        return conv;
    }

    private static List<ParticipantInfo> add(Conv conv, List<Long> uids) {
        List<ParticipantInfo> added = new ArrayList<>();
        for (long uid : uids) {
            if (!conv.members.containsKey(uid)) {
                ParticipantInfo member = new ParticipantInfo.Builder().uid(uid).role(0).sort_order((long) conv.members.size()).build();
                conv.members.put(uid, member);
                added.add(member);
            }
        }
        return added;
    }
}
