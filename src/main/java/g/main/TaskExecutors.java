package g.main;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/** The SDK's background threads: a pool per kind of task, and one scheduler. */
public final class TaskExecutors {
    private static final ThreadFactory DAEMON = runnable -> {
        Thread thread = new Thread(runnable, "gsdk-task");
        thread.setDaemon(true);
        return thread;
    };
    private static final TaskExecutors INSTANCE = new TaskExecutors();

    private final Map<Integer, ExecutorService> executors = new ConcurrentHashMap<>();
    private final ScheduledExecutorService scheduled = Executors.newScheduledThreadPool(1, DAEMON);

    private TaskExecutors() {
    }

    public static TaskExecutors getInstance() {
        return INSTANCE;
    }

    /** the pool for that kind of task (0: background work), made at first use */
    public ExecutorService getExecutor(int type) {
        return executors.computeIfAbsent(type, key -> Executors.newCachedThreadPool(DAEMON));
    }

    public ScheduledExecutorService getScheduledExecutor() {
        return scheduled;
    }
}
