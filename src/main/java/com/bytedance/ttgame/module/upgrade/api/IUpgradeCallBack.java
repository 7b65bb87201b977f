package com.bytedance.ttgame.module.upgrade.api;

import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCheckResult;

/** Outcome of an update check: an update found, or the code of no update or of a failure. */
public interface IUpgradeCallBack {

    void onUpgradeSuccess();

    void onUpgradeFailed(int code);

    /** an update was found; the result is dropped unless overridden */
    default void onUpgradeSuccess(UpgradeCheckResult result) {
        onUpgradeSuccess();
    }

    /** the check failed; the message is dropped unless overridden */
    default void onUpgradeFailed(int code, String message) {
        onUpgradeFailed(code);
    }
}
