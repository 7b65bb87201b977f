/*
 * When the module is released, stores the context and passes the release on to the game-info
 * service; moduleContext is assigned only here.
 */
package com.bytedance.ttgame.module.gameinfo

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService

class Lifecycle : ModuleLifecycle {

    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    override fun onRelease(subModuleContext: SubModuleContext) {
        // The cast requires the registered IGameInfoService to be a GameInfoService, or onRelease
        // throws ClassCastException.
        moduleContext = subModuleContext
        (ModuleManager.getService(IGameInfoService::class.java) as GameInfoService).onRelease()
    }
}
