package app.optional.im;

import com.bytedance.im.core.proto.MessageBody;

/**
 * Checks messages (IM part 4).
 */
public class MessageChecker {
    public static boolean isValid(MessageBody body) {
        throw new UnsupportedOperationException("IM part 4");
    }

    public static boolean shouldRecallOnServer(ChatMessage message) {
        throw new UnsupportedOperationException("IM part 4");
    }
}
