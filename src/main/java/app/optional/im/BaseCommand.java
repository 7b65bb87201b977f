package app.optional.im;

import com.bytedance.im.core.proto.RequestBody;

/**
 * One IM command: it sends its request through ImConnectionManager, which pairs the response (or
 * a failure) with it by sequence id and hands it to handleResponse. A command overrides one of two
 * hook families, each with defaults here: handleResponse / isValidResponse / deliver /
 * handleFailure, or execute / isSuccessResponse / notifySuccess / notifyFailure.
 */
public abstract class BaseCommand<T> {
    protected final int cmd;
    private final ResultCallback<T> callback;

    protected BaseCommand(int cmd) {
        this(cmd, null);
    }

    protected BaseCommand(int cmd, ResultCallback<T> callback) {
        this.cmd = cmd;
        this.callback = callback;
    }

    /**
     * Sends the request; the args come back with the result. Returns the sequence id.
     */
    protected long sendRequest(int inboxType, RequestBody body, SendCallback sendCallback, Object[] args) {
        if (!isEnabled()) {
            handleResponse(new IMResult(null, null, args, -1016, "command disabled", 0), () -> { });
            return -1;
        }
        long seqId = ImConnectionManager.getInstance().send(this, inboxType, body, args);
        if (sendCallback != null) {
            sendCallback.onSent(seqId);
        }
        return seqId;
    }

    protected void handleResponse(IMResult result, Runnable next) {
        execute(result, next);
    }

    protected void execute(IMResult result, Runnable next) {
        if (result.isSuccess() && isValidResponse(result)) {
            deliver(null);
        } else {
            handleFailure(result);
        }
        next.run();
    }

    protected boolean isValidResponse(IMResult result) {
        return isSuccessResponse(result);
    }

    protected boolean isSuccessResponse(IMResult result) {
        return result.getResponse() != null && result.getResponse().body != null;
    }

    /**
     * Hands a result, or a MsgOpError, to the callback.
     */
    @SuppressWarnings("unchecked")
    protected void deliver(Object data) {
        if (data instanceof MsgOpError) {
            notifyError((MsgOpError) data);
        } else {
            notifySuccess((T) data);
        }
    }

    protected void handleFailure(IMResult result) {
        notifyFailure(result);
    }

    protected void notifySuccess(T data) {
        if (callback != null) {
            callback.onResult(data);
        }
    }

    protected void notifyFailure(IMResult result) {
        notifyError(MsgOpError.from(result));
    }

    protected void notifyError(MsgOpError error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    /**
     * Requests of a higher priority leave first when held requests are sent.
     */
    protected int getPriority() {
        return 0;
    }

    /**
     * A cacheable request made while no session is online is held and sent once it is; others
     * fail at once.
     */
    protected boolean isCacheable() {
        return false;
    }

    protected boolean isEnabled() {
        return true;
    }
}
