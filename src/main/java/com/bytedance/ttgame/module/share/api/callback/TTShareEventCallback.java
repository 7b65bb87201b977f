package com.bytedance.ttgame.module.share.api.callback;

import com.bytedance.ttgame.module.share.api.entity.TTShareResult;

/** Events of one share. */
public interface TTShareEventCallback {

    void onShareResultEvent(TTShareResult result);

    /** ignores every event; callers override the ones they want */
    class EmptyShareEventCallBack implements TTShareEventCallback {
        @Override
        public void onShareResultEvent(TTShareResult result) {
        }
    }
}
