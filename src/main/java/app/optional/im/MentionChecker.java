package app.optional.im;

/**
 * Mentions of the user in unread messages: a stored message that mentions the user, is past its
 * conversation's read index and is not recalled.
 */
public class MentionChecker {
    /** whether the message was one of its conversation's unread mentions of the user */
    public static boolean removeMention(String uuid) {
        ChatMessage message = MessageProcessor.getMessageByUuid(uuid);
        Conversation conversation = message == null ? null : ConversationDao.getConversation(message.getConversationId());
        return conversation != null && conversation.getUnreadSelfMentionedMessages().contains(message);
    }
}
