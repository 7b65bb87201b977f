package com.bytedance.ttgame.module.rn.api;

/**
 * Hears that a window was closed.
 */
public interface WindowListener {

    void onWindowClosed(String windowId);
}
