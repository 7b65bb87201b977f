package com.bytedance.ttgame.module.core

import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.channel.OptionalModuleHelper
import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import g.main.ConfigHolder
import game.optional.adjust.AdjustReporter

/**
 * The core module: the SDK's core services, and those that other modules' Lifecycles look up in
 * their onInit (React Native, security), since each module loads as its definition is read and
 * this one is read before every module that has a Lifecycle.
 */
class Lifecycle : ModuleLifecycle {

    /**
     * Once the start has loaded every module (the main looper's next turn, since the start loads
     * them there), each module's version and the Adjust attribution are reported.
     */
    override fun onInit(subModuleContext: SubModuleContext) {
        val context = subModuleContext.appContext
        Handler(Looper.getMainLooper()).post {
            OptionalModuleHelper(context).uploadOptionalModuleData(ConfigHolder.UploadConfig())
            AdjustReporter.reportAttribution()
        }
    }
}
