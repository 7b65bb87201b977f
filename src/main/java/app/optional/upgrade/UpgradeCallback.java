/*
 * Receives an upgrade check's outcome; a plain error is forwarded as a retryable one with retry
 * count zero.
 */
package app.optional.upgrade;

import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse;

public interface UpgradeCallback {
    void onUpdateAvailable(UpgradeCheckResponse.Data data);
    void onNoUpdate();
    void onRetryableError(int code, String msg, int retryCount);
    default void onError(int code, String msg) {
        onRetryableError(code, msg, 0);
    }
}
