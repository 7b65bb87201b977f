package app.optional.im;

/**
 * Work for AsyncExecutor's background thread. AsyncExecutor calls compute; a task overrides
 * compute, doInBackground or call, each of which hands on to the next by default.
 */
public interface AsyncTask<T> {

    default T compute() {
        return doInBackground();
    }

    default T doInBackground() {
        return call();
    }

    default T call() {
        return null;
    }
}
