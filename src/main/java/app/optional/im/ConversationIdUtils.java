package app.optional.im;

/**
 * Conversation ids and the uids they carry: a single chat's id is
 * "inbox:1:smaller uid:larger uid"; other ids carry no uid.
 */
public class ConversationIdUtils {
    public static String singleChatId(int inboxType, long uid1, long uid2) {
        return inboxType + ":1:" + Math.min(uid1, uid2) + ":" + Math.max(uid1, uid2);
    }

    /** the other user of a single chat (throws for an id of another form) */
    public static long getUid(String conversationId) {
        String[] parts = conversationId.split(":");
        if (parts.length != 4 || !"1".equals(parts[1])) {
            throw new IllegalArgumentException("not a single chat id: " + conversationId);
        }
        long first = Long.parseLong(parts[2]);
        return first == ImManager.userId ? Long.parseLong(parts[3]) : first;
    }
}
