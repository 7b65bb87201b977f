package com.bytedance.ttgame.module.im.api.listener;

/**
 * Told when the IM server refuses the login token.
 */
public interface TokenListener {

    void onTokenInvalid();
}
