package app.optional.im;

/**
 * Takes an AsyncTask's result on the main thread. AsyncExecutor calls onResult, which hands a
 * result on to onComplete by default; a task that found nothing (null) completes nothing.
 */
public interface TaskCallback<T> {

    default void onResult(T result) {
        if (result != null) {
            onComplete(result);
        }
    }

    default void onComplete(T result) {
    }
}
