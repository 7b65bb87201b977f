package com.bytedance.ttgame.module.loccom

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService

class Lifecycle : ModuleLifecycle {

    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    /**
     * Records the context, then creates the module's service, which starts the location lookup.
     * moduleContext is null before this call.
     */
    override fun onInit(subModuleContext: SubModuleContext) {
        moduleContext = subModuleContext
        ModuleManager.getService(ILocationCommonService::class.java)
    }
}
