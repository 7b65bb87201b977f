package com.bytedance.ttgame.module.fileupload.api;

/** Outcome of one upload. */
public interface Callback {

    void onResult(boolean result);
}
