package com.bytedance.ttgame.module.upgrade.api;

/** Outcome of an update check: an update found, or the code of no update or of a failure. */
public interface IUpgradeCallBack {

    void onUpgradeSuccess();

    void onUpgradeFailed(int code);
}
