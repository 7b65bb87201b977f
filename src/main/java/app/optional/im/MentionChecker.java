package app.optional.im;

/**
 * Mentions of the user in unread messages (IM part 4).
 */
public class MentionChecker {
    public static boolean removeMention(String uuid) {
        throw new UnsupportedOperationException("IM part 4");
    }
}
