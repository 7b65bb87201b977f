/*
 * Hooks the upgrade module's release step so the registered upgrade service drops its upgrade
 * callback.
 */
package com.bytedance.ttgame.module.upgrade

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.upgrade.api.IUpgradeService
import kotlin.jvm.JvmField

class Lifecycle : ModuleLifecycle {
    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    override fun onRelease(subModuleContext: SubModuleContext) {
        // The cast requires the registered IUpgradeService to be an UpgradeService.
        val service = ModuleManager.getService(IUpgradeService::class.java) as UpgradeService
        service.onRelease()
    }
}
