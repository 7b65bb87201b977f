package app.optional.im;

import java.util.List;

/**
 * The local store of conversation members (IM part 3).
 */
public class ParticipantStore {
    public static List<Participant> getMembers(String conversationId) {
        throw new UnsupportedOperationException("IM part 3");
    }

    public static List<Participant> removeParticipants(String conversationId, List<Long> uids) {
        throw new UnsupportedOperationException("IM part 3");
    }

    public static int removeCachedMembers(String conversationId, List<Long> uids) {
        throw new UnsupportedOperationException("IM part 3");
    }
}
