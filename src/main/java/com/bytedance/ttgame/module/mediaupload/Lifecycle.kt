/*
 * Stores the media-upload module's context on init and starts MediaUploadService with the
 * application context and SDK config.
 */
package com.bytedance.ttgame.module.mediaupload

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService

class Lifecycle : ModuleLifecycle {

    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    override fun onInit(subModuleContext: SubModuleContext) {
        // The static is set before the service's onInit runs; the cast throws ClassCastException
        // unless the registered IMediaUploadService is a MediaUploadService.
        moduleContext = subModuleContext
        (ModuleManager.getService(IMediaUploadService::class.java) as MediaUploadService)
            .onInit(
                subModuleContext.appContext,
                subModuleContext.sdkConfig
            )
    }
}
