package app.optional.im;

/**
 * Transforms outgoing messages when the core's transformMessage option is on; no transformation is
 * configured in this core, so the message is sent as it is.
 */
public class MessageTransformer {
    public static ChatMessage transform(ChatMessage message) {
        return message;
    }
}
