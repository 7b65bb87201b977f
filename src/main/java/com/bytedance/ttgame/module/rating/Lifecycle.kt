/*
 * Module lifecycle hook for rating: on release it dismisses any rating view held by the registered
 * rating service.
 */
package com.bytedance.ttgame.module.rating

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.rating.api.IRatingService

class Lifecycle : ModuleLifecycle {

    // 如果其他的子模块想使用 Context 可从此获取
    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    /**
     * The cast assumes the registered IRatingService is a RatingService; another implementation
     * makes it throw ClassCastException.
     */
    override fun onRelease(subModuleContext: SubModuleContext) {
        (ModuleManager.getService(IRatingService::class.java) as RatingService).onRelease()
    }
}
