package app.optional.im;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The ids the IM core hands out or works through: the configured inbox types and the sequence ids
 * that pair each request with its response.
 */
public final class IdRegistry {
    private static volatile int[] inboxTypes = {0};
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private IdRegistry() {
    }

    public static int[] getInboxTypes() {
        return inboxTypes.clone();
    }

    static void setInboxTypes(int[] types) {
        if (types != null && types.length > 0) {
            inboxTypes = types.clone();
        }
    }

    static long nextSequenceId() {
        return SEQUENCE.incrementAndGet();
    }
}
