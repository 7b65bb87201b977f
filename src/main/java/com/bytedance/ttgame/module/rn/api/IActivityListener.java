package com.bytedance.ttgame.module.rn.api;

/**
 * Result of a page query. Failure carries no detail.
 */
public interface IActivityListener {

    void onFailed();
}
