/*
 * Sends a chat message as a broadcast request and records the server's reply on that same message.
 * sendMessage may first transform the message, then marks it SENDING. It builds the request body
 * from the message's fields and passes the message as the only request argument. execute later
 * reads the message back, copies the reply's status and check fields into local ext keys, and sets
 * SUCCESS or FAIL. It then notifies the observer and sends an ack carrying the conversation id,
 * message type and uuid, whichever branch ran.
 */
package app.optional.im;

import com.bytedance.im.core.proto.BroadcastSendMessageRequestBody;
import com.bytedance.im.core.proto.BroadcastSendMessageResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.SendMessageStatus;

import java.util.List;

/**
 * 广播发送消息命令
 */
final class BroadcastSendMessageCommand extends BaseCommand<ChatMessage> {

    BroadcastSendMessageCommand(ResultCallback<ChatMessage> resultObserver) {
        super(IMCMD.BROADCAST_SEND_MESSAGE.getValue(), resultObserver);
    }

    @Override
    protected void execute(IMResult result, Runnable next) {
        // This only requires transport success plus a non-null broadcast body; the status value
        // inside the body is judged separately further down.
        boolean success = result.isSuccess() && isSuccessResponse(result);
        // Index 0 is the message handed to sendRequest in sendMessage, so every ext and status
        // change below lands on that caller-visible object.
        final ChatMessage message = (ChatMessage) result.getArgs()[0];
        if (success) {
            BroadcastSendMessageResponseBody responseBody =
                result.getResponse().body.broadcast_send_message_body;
            // Unlike the three keys below, a null status clears nothing, so a code stored by an
            // earlier send of this message stays in place.
            if (responseBody.status != null) {
                message.addLocalExt("s:send_response_extra_code",
                    String.valueOf(responseBody.status));
            }
            // Each of these three keys is either overwritten or cleared, so a resend never keeps
            // an extra or check value from an earlier reply.
            if (responseBody.extra_info != null) {
                message.addLocalExt("s:send_response_extra_msg", responseBody.extra_info);
            } else {
                message.clearLocalExt("s:send_response_extra_msg");
            }

            if (responseBody.check_code != null) {
                message.addLocalExt("s:send_response_check_code",
                    String.valueOf(responseBody.check_code));
            } else {
                message.clearLocalExt("s:send_response_check_code");
            }

            if (responseBody.check_message != null) {
                message.addLocalExt("s:send_response_check_msg",
                    responseBody.check_message);
            } else {
                message.clearLocalExt("s:send_response_check_msg");
            }

            // Only SEND_SUCCEED and CHECK_MSG_NOT_PASS_BUT_SELF_VISIBLE count as sent; a null or
            // any other status goes to FAIL even though the transport succeeded.
            if (responseBody.status != null && (
                responseBody.status.intValue() == SendMessageStatus.SEND_SUCCEED.getValue()
                    || responseBody.status.intValue() == SendMessageStatus.CHECK_MSG_NOT_PASS_BUT_SELF_VISIBLE
                    .getValue())) {
                message.setMsgStatus(ImConstants.MsgSendStatus.SUCCESS);
                // Without a server id in the reply, the message keeps whatever id it already had.
                if (responseBody.server_message_id != null) {
                    message.setMsgId(responseBody.server_message_id);
                }

                // 标记发送成功
                message.clearLocalExt("s:err_code");
                // Clearing the error keys means a message that failed before and now succeeds no
                // longer carries the old error.
                message.clearLocalExt("s:err_msg");
                message.addLocalExt("s:log_id", result.getLogId());
                notifySuccess(message);

            } else {
                // The stored error code and text come from the result, not from the body status;
                // the status itself is kept under s:send_response_extra_code.
                message.setMsgStatus(ImConstants.MsgSendStatus.FAIL);
                message.addLocalExt("s:err_code", "" + result.getCode());
                message.addLocalExt("s:err_msg", result.getMessage());
                notifyFailure(result);
            }
        } else {
            message.setMsgStatus(ImConstants.MsgSendStatus.FAIL);
            message.addLocalExt("s:err_code", "" + result.getCode());
            message.addLocalExt("s:err_msg", result.getMessage());
            notifyFailure(result);
        }

        // The ack flag is the value computed at the top, so a reply with an unaccepted status is
        // still acked as successful.
        AckSender.create(result, success)
            .put("conversation_id", message.getConversationId())
            .put("message_type", message.getMsgType())
            .put("message_uuid", message.getUuid()).send();
    }

    @Override
    protected boolean isSuccessResponse(IMResult result) {
        return result.getResponse().body != null
            && result.getResponse().body.broadcast_send_message_body != null;
    }

    @Override
    protected boolean isEnabled() {
        // Always true, so this command is never switched off.
        return true;
    }

    /**
     * inboxType picks the inbox the request goes through; a null message is reported as error
     * -1015 and nothing is sent.
     */
    public void sendMessage(int inboxType, ChatMessage message) {
        if (message == null) {
            notifyFailure(IMResult.error(-1015));
            return;
        }

        // When the option is on, the transformed object replaces the parameter, so the status
        // change, the request fields and the argument read back in execute all use it.
        if (AppContext.getInstance().getOptions().transformMessage) {
            message = MessageTransformer.transform(message);
        }

        message.setMsgStatus(ImConstants.MsgSendStatus.SENDING);

        BroadcastSendMessageRequestBody.Builder builder =
            new BroadcastSendMessageRequestBody.Builder();
        List<Long> mentionIds = message.getMentionIds();
        // mentioned_users is set only when the message has a mention list; otherwise the field is
        // left unset.
        if (mentionIds != null) {
            builder.mentioned_users(mentionIds);
        }
        BroadcastSendMessageRequestBody broadcastSendMessageRequestBody = builder
            .conversation_id(message.getConversationId())
            .conversation_short_id(message.getConversationShortId())
            .conversation_type(message.getConversationType()).content(message.getContent())
            .ext(message.getExt()).message_type(message.getMsgType())
            .client_message_id(message.getUuid()).build();

        RequestBody requestBody = new RequestBody.Builder()
            .broadcast_send_message_body(broadcastSendMessageRequestBody).build();
        // No per-send callback is passed, so the outcome reaches the caller only through the
        // observer given to the constructor.
        sendRequest(inboxType, requestBody, null, new Object[] {message});
    }
}
