/*
 * Writes the upgrade module's log lines through one module logger, with each line tagged by its
 * event, such as check_start or check_result. Each method writes one line: info for normal events,
 * warning for errors and failed jumps.
 */
package app.optional.upgrade

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse

/**
 * 版本升级模块的日志
 *
 */
internal object UpgradeLogger {
    /**
     * The !! makes first access to this object throw when the monitor log service is not
     * registered, so no method here works without it.
     */
    private val logger: IModuleLogger =
        ModuleManager.getService(ISdkMonitorLogService::class.java)!!
            .newModuleLogger("gsdk_upgrade_service")

    fun logCheckStart(channel: String?, aid: String?, version: String?) {
        logger.i(
            "check_start", "channel = " + channel + ", aid = " + aid +
                    ", version = " + version
        )
    }

    fun logCheckResult(checkInfo: UpgradeCheckResponse.Data) {
        // The response is printed through its own toString.
        logger.i("check_result", "need upgrade, checkResult = $checkInfo")
    }

    fun logNoUpgrade() {
        logger.i("check_result", "not need upgrade")
    }

    fun logCheckFailed(errorCode: Int, errorMsg: String) {
        logger.i(
            "check_result",
            "check failed, errorCode = $errorCode, errorMsg = $errorMsg"
        )
    }

    fun logConfirmClick() {
        logger.i("click_confirm", "selected upgrade")
    }

    fun logCancelClick() {
        logger.i("click_cancel", "select not upgrade")
    }

    /**
     * True writes a fixed info line. False writes resultMsg as a warning, which may be null or
     * default to "".
     */
    fun logJumpToBrowser(jumpToGooglePlay: Boolean, resultMsg: String?="") {
        if (jumpToGooglePlay) {
            logger.i("jump2Browser", "跳转到Google play")//把跳转信息打印到日志
        } else {
            logger.w("jump2Browser", resultMsg)//把跳转信息打印到日志
        }
    }

    fun logJsonError(errorMsg: String) {
        logger.w("data_log_json_error", errorMsg)
    }

}
