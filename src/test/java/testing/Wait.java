package testing;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lets the other threads (network, timers) and the main looper run until a condition holds. */
public final class Wait {
    private Wait() {
    }

    /** waits up to ms; whether the condition holds then */
    public static boolean upTo(long ms, BooleanSupplier condition) {
        for (long waited = 0; waited < ms && !condition.getAsBoolean(); waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    public static void until(BooleanSupplier condition, long ms) {
        assertTrue("timed out", upTo(ms, condition));
    }

    /** 10 s at most */
    public static void until(BooleanSupplier condition) {
        until(condition, 10_000);
    }
}
