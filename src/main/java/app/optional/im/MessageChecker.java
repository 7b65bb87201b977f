package app.optional.im;

import com.bytedance.im.core.proto.MessageBody;

/**
 * Checks messages: a body from the server needs its conversation, server id, index and sender; a
 * message goes to the server to be recalled once the server has it.
 */
public class MessageChecker {
    public static boolean isValid(MessageBody body) {
        return body != null && body.conversation_id != null && body.server_message_id != null
                && body.index_in_conversation != null && body.sender != null;
    }

    public static boolean shouldRecallOnServer(ChatMessage message) {
        return message.getMsgId() > 0;
    }
}
