/*
 * Recalls a chat message, either through a server request or purely on the device. recall asks
 * MessageChecker whether the server must be involved. If so, it sends a recall request with the
 * message as argument 0, and execute runs the same local recall once the server call succeeds. The
 * local recall runs on AsyncExecutor. It flags the message ext as recalled, records the member's
 * role and drops mention tracking, then persists the message. Only a successful save notifies the
 * callback and the dispatcher.
 */
package app.optional.im;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RecallMessageRequestBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.List;
import java.util.Map;

/**
 * 撤回消息命令
 * <p>
 * 本地将消息标记为已撤回状态（ext 添加 s:is_recalled: true）。
 */
final class RecallMessageCommand extends BaseCommand<ChatMessage> {

    /**
     * This instance has no result callback, so outcomes are visible only through MessageDispatcher
     * and the stored message.
     */
    RecallMessageCommand() {
        super(IMCMD.RECALL_MESSAGE.getValue());
    }

    RecallMessageCommand(ResultCallback<ChatMessage> callback) {
        super(IMCMD.RECALL_MESSAGE.getValue(), callback);
    }

    @Override
    protected void execute(IMResult result, Runnable next) {
        // Index 0 is the message put into the argument array by recall.
        ChatMessage message = (ChatMessage) result.getArgs()[0];
        if (result.isSuccess() && isSuccessResponse(result)) {
            recallLocally(message);
        } else {
            notifyFailure(result);
        }
    }

    @Override
    protected boolean isSuccessResponse(IMResult result) {
        // Always true, so any transport success leads straight to a local recall without
        // inspecting the reply body.
        return true;
    }

    /**
     * 请求撤回消息：需要时向服务端发送撤回请求，否则直接本地撤回
     */
    public void recall(ChatMessage message) {
        if (MessageChecker.shouldRecallOnServer(message)) {
            // The conversation supplies the short id, type and inbox for the request; if it is not
            // found, error -1017 goes to notifyError and no request is sent.
            Conversation conversation = ConversationManager.getInstance().getConversation(message.getConversationId());
            if (conversation == null) {
                notifyError(MsgOpError.from(IMResult.error(-1017)));
                return;
            }

            RecallMessageRequestBody recallRequestBody = new RecallMessageRequestBody.Builder()
                    .conversation_id(message.getConversationId())
                    .conversation_short_id(conversation.getConversationShortId())
                    .conversation_type(conversation.getConversationType())
                    .server_message_id(message.getMsgId())
                    .build();

            RequestBody requestBody = new RequestBody.Builder()
                    .recall_message_body(recallRequestBody)
                    .build();
            sendRequest(conversation.getInboxType(), requestBody, null, new Object[] { message });
        } else {
            // 不用发送请求到服务端，直接本地撤回
            recallLocally(message);
        }
    }

    /**
     * 本地撤回：将消息 ext 标记为已撤回
     */
    private void recallLocally(ChatMessage message) {
        // compute runs off the caller's thread, and the callback is told only after it returns.
        AsyncExecutor.execute(new AsyncTask<Boolean>() {
            @Override
            public Boolean compute() {
                // 标记消息已撤回
                Map<String, String> ext = message.getExt();
                ext.put("s:is_recalled", "true");
                // 消息撤回时对应会话的角色
                Conversation conversation = ConversationManager.getInstance().getConversation(message.getConversationId());
                // The role is stored only when the current member is known; otherwise
                // s:recall_role is simply absent.
                if (conversation != null && conversation.getMember() != null) {
                    ext.put("s:recall_role", String.valueOf(conversation.getMember().getRole()));
                }
                message.putExt(ext);

                // 有可能撤回了一条带 mention 的消息，清理一下 mention 消息
                List<Long> mentionedUids = message.getMentionIds();
                // The conversation is refreshed, with update type 2, only if the message had
                // mentions and removeMention reports a removal.
                if (mentionedUids != null && !mentionedUids.isEmpty() && MentionChecker.removeMention(message.getUuid())) {
                    ConversationManager.getInstance().onUpdateConversation(
                        ConversationDao.getConversation(message.getConversationId()), 2);
                }

                // The save result decides the outcome: false reports error -3001 and the
                // dispatcher is not told about the recall.
                return MessageProcessor.updateMessage(message);
            }
        }, new TaskCallback<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                if (success) {
                    notifySuccess(message);
                    // Listeners hear about the recall after the callback has been told of success.
                    MessageDispatcher.getInstance().notifyRecalled(message);
                } else {
                    notifyFailure(IMResult.error(-3001));
                }
            }
        });
    }
}
