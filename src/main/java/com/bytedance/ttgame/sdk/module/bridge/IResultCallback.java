package com.bytedance.ttgame.sdk.module.bridge;

import java.util.HashMap;

/** The answer to one bridge call from a page. */
public interface IResultCallback {

    void onSuccess(HashMap result);

    void onFailed(HashMap result);
}
