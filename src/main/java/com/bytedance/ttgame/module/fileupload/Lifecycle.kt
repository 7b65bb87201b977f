/*
 * Keeps the context given to the file-upload module at init in a static field that Java code reads
 * as Lifecycle.moduleContext; nothing else runs.
 */
package com.bytedance.ttgame.module.fileupload

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.SubModuleContext

class Lifecycle : ModuleLifecycle {

    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    override fun onInit(subModuleContext: SubModuleContext) {
        moduleContext = subModuleContext
    }
}
