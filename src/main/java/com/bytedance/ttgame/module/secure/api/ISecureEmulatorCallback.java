package com.bytedance.ttgame.module.secure.api;

/** Answer of the emulator check. */
public interface ISecureEmulatorCallback {

    void OnSuccess(boolean isEmulator, String msg);

    void OnFailed(int errorCode, String errorMsg);
}
