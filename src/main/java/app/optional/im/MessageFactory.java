package app.optional.im;

import com.bytedance.im.core.proto.MessageBody;

/**
 * Builds messages from the server's message bodies (IM part 4).
 */
public class MessageFactory {
    public static ChatMessage create(String clientMessageId, ChatMessage local, MessageBody body, boolean fromPush, boolean broadcast) {
        throw new UnsupportedOperationException("IM part 4");
    }
}
