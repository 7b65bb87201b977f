package com.bytedance.ttgame.module.loccom.api.callback;

/** The answer of an asynchronous location lookup: exactly one of the two is called. */
public interface LocationCallback<T> {

    void onSuccess(T result);

    void onFailed(int code, String message);
}
