/*
 * Removes members from a conversation on the server and mirrors the outcome locally.
 * removeParticipants builds the request from the conversation's short id, type and inbox, plus the
 * uid list and optional bizExt. On an OP_SUCCEED reply, execute subtracts the uids the server
 * failed to remove. It then deletes local participant records and cached members and lowers the
 * stored member count. All of that runs on AsyncExecutor, and the callback then informs
 * ConversationManager, acks and notifies success. next is run on both the success and failure
 * paths, each time after the outcome is notified.
 */
package app.optional.im;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.im.core.proto.ConversationOperationStatus;
import com.bytedance.im.core.proto.ConversationRemoveParticipantsRequestBody;
import com.bytedance.im.core.proto.ConversationRemoveParticipantsResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 移除成员命令
 */
final class RemoveParticipantsCommand extends BaseCommand<List<Participant>> {

    RemoveParticipantsCommand() {
        super(IMCMD.REMOVE_CONVERSATION_PARTICIPANTS.getValue());
    }

    RemoveParticipantsCommand(ResultCallback<List<Participant>> callback) {
        super(IMCMD.REMOVE_CONVERSATION_PARTICIPANTS.getValue(), callback);
    }

    @Override
    protected void execute(IMResult result, Runnable next) {
        // For removal, success means the body status equals OP_SUCCEED, as checked in
        // isSuccessResponse.
        boolean success = result.isSuccess() && isSuccessResponse(result);
        if (success) {
            final String conversationId = (String) result.getArgs()[0];
            // These args are in the order removeParticipants passes them: conversation id, then
            // uid list. The removeAll below changes a copy, not the caller's list.
            final List<Long> participants = new ArrayList<>((List<Long>) result.getArgs()[1]);
            // The body and its removal part are non-null here, because isSuccessResponse already
            // checked them.
            final ConversationRemoveParticipantsResponseBody responseBody = result.getResponse().body
                .conversation_remove_participants_body;

            AsyncExecutor.execute(new AsyncTask<Pair<Conversation, List<Participant>>>() {
                @Override
                public Pair<Conversation, List<Participant>> compute() {
                    // Example: requested [1, 2, 3] with failed [2] leaves [1, 3] to remove
                    // locally.
                    if (responseBody.failed_participants != null) {
                        // 表示部分 uid 删除失败了，需要计算下最终删除了哪些 uid
                        participants.removeAll(responseBody.failed_participants);
                    }

                    // If every uid failed, compute returns null: nothing changes locally and no
                    // ack is sent.
                    if (participants.size() > 0) {
                        // 删除本地 participant
                        List<Participant> removedParticipantList =
                            ParticipantStore.removeParticipants(conversationId, participants);
                        // The count to subtract comes from the cached-member removal, not from the
                        // size of removedParticipantList.
                        int updatedMemberCount = ParticipantStore.removeCachedMembers(conversationId, participants);

                        // 刷新 MemberCount
                        Conversation cachedConversation = ConversationDao.getConversation(conversationId);
                        if (cachedConversation != null && updatedMemberCount > 0) {
                            // The count is clamped at zero, so a count of 2 with 3 removed stores
                            // 0.
                            cachedConversation.setMemberCount(
                                Math.max(0, cachedConversation.getMemberCount() - updatedMemberCount));
                            ConversationDao.updateConversation(cachedConversation);
                        }

                        // Store-returned Participant objects are preferred; if none came back,
                        // bare ones holding only uid and conversation id are built.
                        return new Pair<>(cachedConversation, removedParticipantList != null
                            && !removedParticipantList.isEmpty() ? removedParticipantList
                            : buildParticipants(conversationId, participants));
                    }

                    return null;
                }
            }, new TaskCallback<Pair<Conversation, List<Participant>>>() {
                @Override
                public void onResult(Pair<Conversation, List<Participant>> pair) {
                    if (pair != null) {
                        // The update with type 8 is sent only when the DAO still had the
                        // conversation.
                        if (pair.first != null) {
                            ConversationManager.getInstance().onUpdateConversation(pair.first, 8);
                        }
                        ConversationManager.getInstance().onRemoveMembers(pair.second);
                        // A true ack is sent only when at least one uid was actually removed.
                        AckSender.create(result, true).send();
                    }

                    // Success is still reported when nothing was removed, with a null list in that
                    // case.
                    notifySuccess(pair != null ? pair.second : null);

                    next.run();
                }
            });
        } else {
            // On failure the order is: notify failure, run next, then send a false ack.
            notifyFailure(result);
            next.run();
            AckSender.create(result, false).send();
        }
    }

    private List<Participant> buildParticipants(String conversationId, List<Long> participantUids) {
        // Returns null for an empty id or uid list; null uids are skipped, so the result can be an
        // empty list.
        if (TextUtils.isEmpty(conversationId) || participantUids == null
            || participantUids.isEmpty()) {
            return null;
        }

        List<Participant> participants = new ArrayList<>();
        for (Long uid : participantUids) {
            if (uid == null) {
                continue;
            }

            Participant participant = new Participant();
            participant.setUid(uid);
            participant.setConversationId(conversationId);
            participants.add(participant);
        }
        return participants;
    }

    @Override
    protected boolean isSuccessResponse(IMResult result) {
        // Each level is null-checked; a missing body, missing status or any status other than
        // OP_SUCCEED counts as failure.
        return result.getResponse().body != null
            && result.getResponse().body.conversation_remove_participants_body != null
            && result.getResponse().body.conversation_remove_participants_body.status != null
            && result.getResponse().body.conversation_remove_participants_body.status.intValue() == ConversationOperationStatus.OP_SUCCEED
                .getValue();
    }

    /**
     * 从会话中移除成员
     *
     * @param conversationId 会话 id
     * @param participants 要移除的成员 id 集合
     * @param bizExt 自定义的去除成员的 ext
     * @param cb 发送结果回调
     * @return 请求结果；成员集合为空时返回 -1
     */
    public long removeParticipants(String conversationId, List<Long> participants, Map<String, String> bizExt,
        SendCallback cb) {
        // An empty or null uid list returns -1 without sending anything or calling cb.
        if (participants == null || participants.isEmpty()) {
            return -1;
        }

        // The conversation provides the short id, type and inbox type used below.
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        ConversationRemoveParticipantsRequestBody.Builder builder =
            new ConversationRemoveParticipantsRequestBody.Builder().conversation_id(conversationId)
                .conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType()).participants(participants);
        // biz_ext is sent only when the caller supplied one.
        if (bizExt != null) {
            builder.biz_ext(bizExt);
        }

        ConversationRemoveParticipantsRequestBody removeParticipantsRequestBody = builder.build();

        RequestBody requestBody = new RequestBody.Builder()
            .conversation_remove_participants_body(removeParticipantsRequestBody).build();
        // The returned value is whatever sendRequest returns for this request.
        return sendRequest(conversation.getInboxType(), requestBody, cb,
            new Object[] {conversationId, participants});
    }
}
