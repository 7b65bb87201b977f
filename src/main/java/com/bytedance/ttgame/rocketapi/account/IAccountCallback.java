package com.bytedance.ttgame.rocketapi.account;

/** Answer of an account call of Rocket. */
public interface IAccountCallback<T> {

    void onSuccess(T result);

    void onFailed(T result);
}
