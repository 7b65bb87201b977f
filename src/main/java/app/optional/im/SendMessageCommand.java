/*
 * Sends one chat message and turns the server's reply into the message's final status. sendMessage
 * marks the message as sending, builds the request from its fields and passes the message as the
 * request's only argument. execute takes it back from the result, records the server's status and
 * check fields in its local ext, then reports success or failure through the callback given at
 * construction.
 */
package app.optional.im;

import com.bytedance.im.core.proto.BroadcastSendMessageResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.SendMessageRequestBody;
import com.bytedance.im.core.proto.SendMessageStatus;

/**
 * Sends one message to its conversation. The server's answer goes into the message's local ext
 * (status, extra info, check code and message); a sent message gets its server id and status 2, a
 * refused one status 3 and an error with the server's status and check code.
 */
final class SendMessageCommand extends BaseCommand<ChatMessage> {

    SendMessageCommand(ResultCallback<ChatMessage> callback) {
        super(IMCMD.SEND_MESSAGE.getValue(), callback);
    }

    @Override
    protected void execute(IMResult result, Runnable next) {
        // The message sendMessage passed as the request's args.
        ChatMessage message = (ChatMessage) result.getArgs()[0];
        BroadcastSendMessageResponseBody body = result.isSuccess() && result.getResponse().body != null
                ? result.getResponse().body.send_message_body : null;
        MsgOpError error = MsgOpError.from(result);
        if (body != null) {
            message.addLocalExt("s:send_response_extra_code", String.valueOf(body.status));
            message.addLocalExt("s:send_response_extra_msg", body.extra_info);
            message.addLocalExt("s:send_response_check_code", String.valueOf(body.check_code));
            message.addLocalExt("s:send_response_check_msg", body.check_message);
            // Both a plain success and a message that failed the check but stays visible to its
            // sender count as sent and take the server message id.
            if (body.status == SendMessageStatus.SEND_SUCCEED.getValue()
                    || body.status == SendMessageStatus.CHECK_MSG_NOT_PASS_BUT_SELF_VISIBLE.getValue()) {
                message.setMsgStatus(ImConstants.MsgSendStatus.SUCCESS);
                message.setMsgId(body.server_message_id);
                message.addLocalExt("s:log_id", result.getLogId());
                notifySuccess(message);
                return;
            }
            // Any other server status replaces the result's status and info in the error.
            error.status = body.status;
            error.extraInfo = body.extra_info;
            error.checkCode = body.check_code;
            error.checkMsg = body.check_message;
        }
        message.setMsgStatus(ImConstants.MsgSendStatus.FAIL);
        // Without a body the code is the result's own code; with one it is the server's send
        // status.
        message.addLocalExt("s:err_code", String.valueOf(body != null ? body.status : result.getCode()));
        notifyError(error);
    }

    void sendMessage(int inboxType, ChatMessage message) {
        message.setMsgStatus(ImConstants.MsgSendStatus.SENDING);
        SendMessageRequestBody.Builder builder = new SendMessageRequestBody.Builder();
        // Mentioned users are set only when the message has mention ids.
        if (message.getMentionIds() != null) {
            builder.mentioned_users(message.getMentionIds());
        }
        builder.conversation_id(message.getConversationId())
                .conversation_short_id(message.getConversationShortId())
                .conversation_type(message.getConversationType()).content(message.getContent())
                .ext(message.getExt()).message_type(message.getMsgType())
                .client_message_id(message.getUuid())
                .attachments(MessageFactory.toInfos(message.getAttachments()));
        sendRequest(inboxType, new RequestBody.Builder().send_message_body(builder.build()).build(), null, new Object[] {message});
    }
}
