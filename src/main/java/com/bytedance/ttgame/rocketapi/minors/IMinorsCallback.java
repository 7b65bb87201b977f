package com.bytedance.ttgame.rocketapi.minors;

/** Answer of Rocket.setV2MinorLimit / getV2MinorLimit: the limit as JSON text, or code and message. */
public interface IMinorsCallback {

    void onSuccess(String result);

    void onFailed(int errCode, String errMsg);
}
