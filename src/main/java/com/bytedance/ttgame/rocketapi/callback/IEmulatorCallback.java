package com.bytedance.ttgame.rocketapi.callback;

/** Answer of Rocket.isEmulator: the check's result and a tip, or a failure code and message. */
public interface IEmulatorCallback<T> {

    void onSuccess(T isEmulator, String tips);

    void onFailed(int code, String message);
}
