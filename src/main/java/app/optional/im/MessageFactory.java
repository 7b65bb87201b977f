package app.optional.im;

import android.text.TextUtils;

import com.bytedance.im.core.proto.MessageBody;

import java.util.HashMap;

/**
 * Builds messages from the server's message bodies: the local message when there is one, updated
 * from the body, else a new one under the sender's client message id.
 */
public class MessageFactory {
    public static ChatMessage create(String clientMessageId, ChatMessage local, MessageBody body, boolean fromPush, boolean broadcast) {
        ChatMessage message = local != null ? local : new ChatMessage();
        if (local == null) {
            message.setUuid(!TextUtils.isEmpty(clientMessageId) ? clientMessageId : String.valueOf(body.server_message_id));
        }
        message.setConversationId(body.conversation_id);
        message.setConversationType(broadcast ? ImConstants.ConversationType.BROADCAST_CHAT
                : body.conversation_type == null ? 0 : body.conversation_type);
        message.setConversationShortId(body.conversation_short_id == null ? 0 : body.conversation_short_id);
        message.setMsgId(body.server_message_id == null ? 0 : body.server_message_id);
        message.setIndex(body.index_in_conversation == null ? 0 : body.index_in_conversation);
        message.setOrderIndex(message.getIndex());
        message.setMsgType(body.message_type == null ? 0 : body.message_type);
        message.setSender(body.sender == null ? 0 : body.sender);
        message.setContent(body.content);
        message.setExt(new HashMap<>(body.ext));
        message.setCreatedAt(body.create_time == null ? 0 : body.create_time);
        boolean own = message.getSender() == ImManager.userId;
        message.setMsgStatus(own ? ImConstants.MsgSendStatus.SUCCESS : ImConstants.MsgSendStatus.NORMAL);
        if (own) {
            message.setReadStatus(1);
        }
        return message;
    }
}
