/*
 * Stores the IM module's context on init and hands the application context and SDK config, in that
 * order, to the IM service.
 */
package com.bytedance.ttgame.module.im

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.im.api.IIMService

class Lifecycle : ModuleLifecycle {

    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    override fun onInit(subModuleContext: SubModuleContext) {
        // The static is set first, so it is already in place when IMService.onInit runs; the cast
        // throws if another IIMService is registered.
        moduleContext = subModuleContext
        (ModuleManager.getService(IIMService::class.java) as IMService).onInit(
            subModuleContext.appContext,
            subModuleContext.sdkConfig
        )
    }
}
