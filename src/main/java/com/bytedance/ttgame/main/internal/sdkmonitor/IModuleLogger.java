package com.bytedance.ttgame.main.internal.sdkmonitor;

/** A module's log: each line with a tag and a message. */
public interface IModuleLogger {
    void i(String tag, String message);

    void w(String tag, String message);

    void d(String tag, String message);

    void e(String tag, String message);
}
