package com.bytedance.ttgame.module.push.api;

/** Hears each push message delivered. */
public interface IPushCallback {

    void onReceivedPush(PushInfo pushInfo);
}
