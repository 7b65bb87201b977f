package app.optional.im;

/**
 * Conversation details as the SDK hands them to the IM core.
 */
public class ImConversationInfo {
}
