package app.optional.im;

/**
 * The outcome of one IM core operation. Whoever delivers it calls onResult or onError; a callback
 * overrides those, or onSuccess and onFailure, to which they hand on by default.
 */
public interface ResultCallback<T> {

    default void onResult(T result) {
        onSuccess(result);
    }

    default void onError(MsgOpError error) {
        onFailure(error);
    }

    default void onSuccess(T result) {
    }

    default void onFailure(MsgOpError error) {
    }
}
