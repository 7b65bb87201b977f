package com.bytedance.ttgame.module.crash.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The crash module's service: crash reports from the game. */
public interface ICrashService extends IModuleApi {

    void reportCrash(String reason, String name, String stackTrace);
}
