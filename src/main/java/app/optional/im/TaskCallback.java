package app.optional.im;

/**
 * Takes an AsyncTask's result on the main thread. AsyncExecutor calls onResult, which hands on to
 * onComplete by default.
 */
public interface TaskCallback<T> {

    default void onResult(T result) {
        onComplete(result);
    }

    default void onComplete(T result) {
    }
}
