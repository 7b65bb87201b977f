package com.bytedance.ttgame.module.sample

import com.bytedance.ttgame.framework.module.spi.IEcho
import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext

/** Test stand-in: the Lifecycle of the test module "sample"; counts its calls, as a real one asks for its service. */
class Lifecycle : ModuleLifecycle {
    companion object {
        var inits = 0
        var releases = 0
        var service: IEcho? = null
    }

    override fun onInit(subModuleContext: SubModuleContext) {
        inits++
        service = ModuleManager.getService(IEcho::class.java)
    }

    override fun onRelease(subModuleContext: SubModuleContext) {
        releases++
    }
}
