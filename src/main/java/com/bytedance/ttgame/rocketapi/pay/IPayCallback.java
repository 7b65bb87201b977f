package com.bytedance.ttgame.rocketapi.pay;

/** Answer of Rocket.pay, and of payments that arrive outside a pay call. */
public interface IPayCallback<T> {

    void onSuccess(T result);

    void onFailed(T result);
}
