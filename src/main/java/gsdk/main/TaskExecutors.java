package gsdk.main;

/** The SDK's background threads under the name some modules use: g.main.TaskExecutors. */
public final class TaskExecutors {
    private TaskExecutors() {
    }

    public static g.main.TaskExecutors getInstance() {
        return g.main.TaskExecutors.getInstance();
    }
}
