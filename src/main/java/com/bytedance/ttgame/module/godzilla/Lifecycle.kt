/*
 * Stores the Godzilla module's context on init and starts the Godzilla service with the
 * application object.
 */
package com.bytedance.ttgame.module.godzilla

import android.app.Application
import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService
import com.bytedance.ttgame.module.godzilla.impl.GodzillaService

class Lifecycle : ModuleLifecycle {

    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    override fun onInit(subModuleContext: SubModuleContext) {
        // Both casts are unchecked at compile time: appContext must be an Application and the
        // service a GodzillaService, or onInit throws ClassCastException.
        moduleContext = subModuleContext
        (ModuleManager.getService(IGodzillaService::class.java) as GodzillaService).init(subModuleContext.appContext as Application)
    }
}
