/*
 * Checks for a newer app version for the configured channel and app id, then turns the outcome
 * into upgrade callback events and an upgrade prompt. tryForceUpgrade runs the check; when an
 * update exists, the response is stored in checkResponse, the callback is told, and either the
 * custom dialog or the default dialog is shown. Confirming copies the saved channel onto the data
 * and hands it to the subclass's startUpgrade; cancelling only logs and reports. Both confirm and
 * cancel read checkResponse, so they need a check that found an update first.
 */
package com.bytedance.ttgame.module.upgrade

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.upgrade.api.ICustomDialogUI
import com.bytedance.ttgame.module.upgrade.api.IUpgradeCallBack
import com.bytedance.ttgame.module.upgrade.api.IUpgradeService
import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCheckResult
import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse
import app.optional.upgrade.UpgradeCallback
import app.optional.upgrade.UpgradeChecker
import app.optional.upgrade.UpgradeChoice
import app.optional.upgrade.showUpgradeDialog
import app.optional.upgrade.UpgradeLogger
import app.optional.upgrade.UpgradeReporter
import app.optional.upgrade.UpgradeUtils

/**
 * Base upgrade service implementation
 *
 * Runs the upgrade check and shows the upgrade dialog.
 * Subclasses only need to implement how the upgrade is started.
 */
abstract class BaseUpgradeService : IUpgradeService {

    protected var mCallBack: IUpgradeCallBack? = null
    protected var mICustomDialogUI: ICustomDialogUI? = null
    /**
     * Refreshed from sdkConfig.channelOp on every check and written into channelId when the user
     * confirms.
     */
    private var channel: String? = null
    /**
     * Assigned only in onUpdateAvailable; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var checkResponse: UpgradeCheckResponse.Data

    override fun setUpgradeCallBack(callBack: IUpgradeCallBack?) {
        mCallBack = callBack
    }

    override fun setCustomDialog(customDialog: ICustomDialogUI?) {
        mICustomDialogUI = customDialog
    }

    override fun tryForceUpgrade(ctx: Activity) {
        startGsdkUpgrade(ctx)
    }

    private fun startGsdkUpgrade(ctx: Activity) {
        // Runs first so the locale hook applies before any dialog is built.
        changeLanguage(ctx)

        // The main internal service must be registered, or the !! throws a NullPointerException.
        val sdkConfig = ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig
        channel = sdkConfig.channelOp

        val upgradeParams = UpgradeUtils.getUpgradeParams(ctx)
        val chk = UpgradeChecker()
        chk.setCallback(object : UpgradeCallback {
            override fun onUpdateAvailable(data: UpgradeCheckResponse.Data) {
                checkResponse = data
                // The integer flags become true only when exactly 1, so forceUpdate 0 or 2 both
                // map to false.
                val result = UpgradeCheckResult(
                    data.channelId,
                    data.url,
                    data.bakUrl,
                    data.urlType,
                    data.text,
                    data.forceUpdate == 1,
                    data.forceUpdateType,
                    data.version,
                    data.minVersion,
                    data.maxVersion,
                    data.antiHijacking == 1
                )
                // The callback hears of the update before any dialog, even if the default dialog
                // is later skipped.
                mCallBack?.onUpgradeSuccess(result)

                // A custom dialog fully replaces the default one and receives only the mapped
                // result.
                if (mICustomDialogUI != null) {
                    mICustomDialogUI?.customDialog(result)
                } else {
                    showDefaultDialog(ctx, data)
                }
            }

            override fun onNoUpdate() {
                notForceUpgrade(ctx.application)
                mCallBack?.onUpgradeFailed(-72002)
            }

            // A retryable error is treated as final here; only errorMsg is passed on, not code or
            // timesLeft.
            override fun onRetryableError(code: Int, errorMsg: String, timesLeft: Int) {
                notForceUpgrade(ctx.application)
                mCallBack?.onUpgradeFailed(-72003, errorMsg)
            }
        })
        chk.checkUpdate(sdkConfig.channelOp, sdkConfig.appId, upgradeParams)
    }

    /** Language switch hook; no-op by default */
    open fun changeLanguage(ctx: Activity) {}

    /** Called when no upgrade is done; no-op by default */
    open fun notForceUpgrade(context: Context) {}

    protected fun showDefaultDialog(ctx: Activity, data: UpgradeCheckResponse.Data) {
        // A finishing activity gets no dialog.
        if (ctx.isFinishing) {
            return
        }
        val dialog: (UpgradeChoice, DialogInterface) -> Unit =
            { clickType: UpgradeChoice, _: DialogInterface ->
                when (clickType) {
                    UpgradeChoice.CONFIRM -> {
                        // This path calls startUpgrade without a custom dialog, so it gets the
                        // default null.
                        data.channelId = channel
                        startUpgrade(ctx, data)
                        // Forced upgrades send no quit report; otherwise reportQuit(false) follows
                        // the upgrade start.
                        if (checkResponse.forceUpdate != 1) {
                            UpgradeReporter.reportQuit(false)
                        }
                    }
                    UpgradeChoice.CANCEL -> {
                        cancelUpgrade()
                    }
                    else -> {}
                }
            }
        showUpgradeDialog(ctx, data, dialog)
    }

    abstract fun startUpgrade(
        ctx: Activity,
        data: UpgradeCheckResponse.Data,
        customDialogUI: ICustomDialogUI? = null
    )

    /**
     * Unlike the dialog path, this passes the stored custom dialog to startUpgrade.
     */
    override fun startForceUpgrade(ctx: Activity) {
        UpgradeLogger.logConfirmClick()
        checkResponse.channelId = channel
        startUpgrade(ctx, checkResponse, mICustomDialogUI)
        if (checkResponse.forceUpdate != 1) {
            UpgradeReporter.reportQuit(false)
        }
    }

    override fun cancelUpgrade() {
        UpgradeLogger.logCancelClick()
        // Cancelling reports true, confirming reports false; forced upgrades report neither.
        if (checkResponse.forceUpdate != 1) {
            UpgradeReporter.reportQuit(true)
        }
    }

    /** Clears the upgrade callback when the module is released */
    fun onRelease() {
        // Only the callback is dropped; the custom dialog and the last response stay set.
        mCallBack = null
    }
}
