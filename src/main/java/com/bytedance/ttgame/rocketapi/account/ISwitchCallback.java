package com.bytedance.ttgame.rocketapi.account;

/** Answer of Rocket.switchAccountNoUI: the logout of the account left, then the new login. */
public interface ISwitchCallback<T> extends IAccountCallback<T> {

    void onLogout(T result);
}
