/*
 * Module start-up hook. When the framework initializes the share module, it looks up the
 * registered IShareService, casts it to ShareService, and hands it the app Context and the SDK
 * config.
 */
package com.bytedance.ttgame.module.share

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.share.api.IShareService

class Lifecycle : ModuleLifecycle {

    /**
     * The cast fails if the registered service is not a ShareService.
     */
    override fun onInit(subModuleContext: SubModuleContext) {
        (ModuleManager.getService(IShareService::class.java) as ShareService).onInit(
            subModuleContext.appContext,
            subModuleContext.sdkConfig
        )
    }
}
