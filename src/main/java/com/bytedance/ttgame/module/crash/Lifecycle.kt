/*
 * Stores the crash module's context when the module initialises and starts the crash service with
 * the application context.
 */
package com.bytedance.ttgame.module.crash

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.crash.api.ICrashService
import com.bytedance.ttgame.module.crash.impl.CrashService

class Lifecycle : ModuleLifecycle {

    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    override fun onInit(subModuleContext: SubModuleContext) {
        // The static is set before the service starts, so it is already filled in while init runs;
        // the cast throws if the registered ICrashService is not a CrashService.
        moduleContext = subModuleContext
        (ModuleManager.getService(ICrashService::class.java) as CrashService).init(subModuleContext.appContext)
    }
}
