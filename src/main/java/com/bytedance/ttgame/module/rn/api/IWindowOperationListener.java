package com.bytedance.ttgame.module.rn.api;

/**
 * Result of showing or hiding a window. Failure carries no detail.
 */
public interface IWindowOperationListener {

    void onSuccess();

    void onFailed();
}
