package com.bytedance.ttgame.rocketapi.callback;

/** Answer of Rocket.init: onSuccess once the SDK is up, onFailed(code, message) otherwise. */
public interface InitCallback {

    void onSuccess(InitResult result);

    void onFailed(int code, String message);
}
