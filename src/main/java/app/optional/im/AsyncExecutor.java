package app.optional.im;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the IM core's tasks one after another on one background thread and hands each result to
 * its callback (which may be null) on the main thread.
 */
public final class AsyncExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "im-async");
        thread.setDaemon(true);
        return thread;
    });

    private AsyncExecutor() {
    }

    public static <T> void execute(final AsyncTask<T> task, final TaskCallback<T> callback) {
        EXECUTOR.execute(() -> {
            final T result = task.compute();
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
            }
        });
    }
}
