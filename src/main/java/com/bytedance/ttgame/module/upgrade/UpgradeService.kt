package com.bytedance.ttgame.module.upgrade

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.upgrade.api.ICustomDialogUI
import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse
import app.optional.upgrade.UpgradeLogger
import app.optional.upgrade.UpgradeReporter

/** Upgrade service implementation that opens the app's Google Play page */
class UpgradeService : BaseUpgradeService() {

    override fun changeLanguage(ctx: Activity) {
        ModuleManager.getService(IMainInternalService::class.java)?.changeContextLocale(ctx)
    }

    override fun startUpgrade(
        ctx: Activity,
        data: UpgradeCheckResponse.Data,
        customDialogUI: ICustomDialogUI?
    ) {
        try {
            // The report is sent before the jump, the success log once the store page has started;
            // a failed launch logs the failure instead.
            UpgradeReporter.reportJumpToGoogle()
            // For example, package com.example.game gives ...details?id=com.example.game.
            val uri = Uri.parse("${GOOGLE_APP_DETAIL_PREFIX}${ctx.packageName}")
            val intent = Intent(Intent.ACTION_VIEW).apply {
                this.data = uri
                // The intent is limited to the Play Store app. If that app is absent,
                // startActivity throws, and the catch below logs the failure.
                setPackage(GOOGLE_PLAY_PACKAGE)
            }
            ctx.startActivity(intent)
            UpgradeLogger.logJumpToBrowser(true)
        } catch (e: Exception) {
            UpgradeLogger.logJumpToBrowser(false, e.toString())
        }
    }

    companion object {
        private const val GOOGLE_APP_DETAIL_PREFIX = "https://play.google.com/store/apps/details?id="
        private const val GOOGLE_PLAY_PACKAGE = "com.android.vending"
    }
}
