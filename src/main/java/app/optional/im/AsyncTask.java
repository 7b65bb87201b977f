package app.optional.im;

/**
 * Work for AsyncExecutor's background thread: AsyncExecutor calls compute and hands its result to
 * the task's callback.
 */
public interface AsyncTask<T> {
    T compute();
}
