/*
 * Stores the GPM module's context on init and starts the GPM service with the SDK config and
 * application context.
 */
package com.bytedance.ttgame.module.gpm

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.gpm.api.IGPMService

class Lifecycle : ModuleLifecycle {

    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    override fun onInit(subModuleContext: SubModuleContext) {
        // The safe calls read back the context stored just above, so they pass this
        // subModuleContext's values; the cast requires a GPMService.
        moduleContext = subModuleContext
        (ModuleManager.getService(IGPMService::class.java) as GPMService).init(moduleContext?.sdkConfig, moduleContext?.appContext)
    }
}
