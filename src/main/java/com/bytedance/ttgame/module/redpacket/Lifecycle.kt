/*
 * Module lifecycle hook for red packets: on init it stores the module context for other code and
 * initialises the registered red-packet service with the app context.
 */
package com.bytedance.ttgame.module.redpacket

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.redpacket.api.IRedPacketService

class Lifecycle : ModuleLifecycle {
    companion object {
        /**
         * Set only in onInit, so it is null before the module is initialised.
         */
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    // 如果其他的子模块想使用 Context 可从此获取
    override fun onInit(subModuleContext: SubModuleContext) {
        // Stored before the service init runs, so code reached from init can already read
        // moduleContext.
        moduleContext = subModuleContext
        // The cast assumes the registered IRedPacketService is a RedPacketService and throws
        // ClassCastException otherwise.
        val redPacketService = ModuleManager.getService(IRedPacketService::class.java) as RedPacketService
        redPacketService.init(subModuleContext.appContext)
    }

}
