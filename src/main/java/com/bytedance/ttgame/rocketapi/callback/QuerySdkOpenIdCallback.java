/*
 * Delivers either the player's SDK open id or a failure code and message.
 */
package com.bytedance.ttgame.rocketapi.callback;

/** Answer of Rocket.querySdkOpenIdWithUserId. */
public interface QuerySdkOpenIdCallback {

    void onSuccess(String sdkOpenId);

    void onFailed(int code, String message);
}
