/*
 * Runs one upgrade check and wraps the requester's outcome with logging and reporting. checkUpdate
 * records the start, stamps an uptime clock and passes an inner callback to UpgradeCheckRequester.
 * Each outcome fills a fresh UpgradeLogInfo and sends the finish report. The outer callback is set
 * beforehand through setCallback and may be null. When it is null, outcomes are only logged and
 * reported.
 */
package app.optional.upgrade

import android.os.SystemClock
import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse

/**
 * 版本升级检查的核心类
 * 包含检查状态的监听，检查接口的请求
 *
 */
internal class UpgradeChecker {

    /**
     * This field is read when the requester answers, not when checkUpdate starts. Replacing it
     * during a check therefore redirects the pending result.
     */
    private var callback: UpgradeCallback? = null

    fun setCallback(callback: UpgradeCallback?) {
        this.callback = callback
    }

    /**
     * Reports the start, then delegates to UpgradeCheckRequester. Each outcome fills upgradeInfo,
     * sends the finish report, and only then forwards to the callback.
     */
    fun checkUpdate(channel: String?, aid: String?, version: String?) {
        UpgradeReporter.reportCheckStart(version)
        UpgradeLogger.logCheckStart(channel, aid, version)
        // Uptime is unaffected by wall-clock changes, so later subtractions give the elapsed
        // milliseconds of this check.
        val startTime = SystemClock.uptimeMillis()
        // Each call gets its own info object, captured by the inner callback, so overlapping
        // checks do not overwrite each other's report fields.
        val upgradeInfo = UpgradeLogInfo()
        upgradeInfo.versionName = version
        //调用实际的检查请求方法
        UpgradeCheckRequester.getInstance().checkUpgrade(
            aid,
            channel,
            version,
            object : UpgradeCallback {
                override fun onUpdateAvailable(result: UpgradeCheckResponse.Data) {
                    UpgradeLogger.logCheckResult(result)

                    // forceUpdateType 为 0 时补全 maxVersion、minVersion，供上报使用
                    if (result.forceUpdateType == 0) {
                        // This mutates result itself, so the outer callback also sees the filled
                        // values. For example, version "2.0" with type 0 reports the section ["0",
                        // "2.0"] and target "2.0".
                        result.maxVersion = result.version
                        result.minVersion = "0"
                    }
                    upgradeInfo.url = result.url
                    upgradeInfo.isSuccess = 1
                    upgradeInfo.updateCheckResult = 1 //有更新
                    upgradeInfo.duration = (SystemClock.uptimeMillis() - startTime).toInt()
                    upgradeInfo.upgradeType = result.forceUpdateType
                    upgradeInfo.maxVersion = result.maxVersion
                    upgradeInfo.minVersion = result.minVersion
                    UpgradeReporter.reportCheckFinish(upgradeInfo)
                    callback?.onUpdateAvailable(result)

                }

                override fun onNoUpdate() {
                    UpgradeLogger.logNoUpgrade()
                    upgradeInfo.isSuccess = 1
                    upgradeInfo.duration = (SystemClock.uptimeMillis() - startTime).toInt()
                    // upgradeType, minVersion and maxVersion keep their defaults here, so the
                    // report carries -1, "0" and "".
                    upgradeInfo.updateCheckResult = 0
                    UpgradeReporter.reportCheckFinish(upgradeInfo)
                    callback?.onNoUpdate()
                }

                // errorCount is passed through unchanged from UpgradeCheckRequester.
                override fun onRetryableError(errorCode: Int, errorMsg: String, errorCount: Int) {
                    UpgradeLogger.logCheckFailed(errorCode, errorMsg)
                    upgradeInfo.isSuccess = 0
                    upgradeInfo.duration = (SystemClock.uptimeMillis() - startTime).toInt()
                    upgradeInfo.errorCode = errorCode
                    upgradeInfo.errorMsg = errorMsg
                    upgradeInfo.errorCount = errorCount
                    // A retryable error still counts as "no update" in the report, and isSuccess 0
                    // tells it apart from a real no-update.
                    upgradeInfo.updateCheckResult = 0
                    UpgradeReporter.reportCheckFinish(upgradeInfo)

                    callback?.onRetryableError(errorCode, errorMsg, errorCount)
                }
            })
    }

}
