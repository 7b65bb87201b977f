package app.optional.im;

import java.util.Map;

/**
 * Drafts and local ext of conversations in the local store (IM part 3).
 */
public class DraftStore {
    public static void saveDraft(String draft, String conversationId) {
        throw new UnsupportedOperationException("IM part 3");
    }

    public static void setLocalExt(String conversationId, Map<String, String> ext, Runnable done) {
        throw new UnsupportedOperationException("IM part 3");
    }

    public static long getShortId(String conversationId) {
        throw new UnsupportedOperationException("IM part 3");
    }
}
