package app.optional.im;

/**
 * Transforms outgoing messages (IM part 4).
 */
public class MessageTransformer {
    public static ChatMessage transform(ChatMessage message) {
        throw new UnsupportedOperationException("IM part 4");
    }
}
