/*
 * Callbacks for an RN page: window creation with its id, page creation, failure.
 */
package com.bytedance.ttgame.module.rn.api;

public interface IRNPageListener {
    void onWindowCreated(String windowId);

    void onPageCreated();

    void onFailed();

}
