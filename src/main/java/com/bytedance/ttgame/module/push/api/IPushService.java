package com.bytedance.ttgame.module.push.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The push module's service: push messages delivered to the device. */
public interface IPushService extends IModuleApi {

    void addPushCallback(IPushCallback callback);
}
