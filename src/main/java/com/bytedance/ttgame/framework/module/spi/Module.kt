package com.bytedance.ttgame.framework.module.spi

import android.util.Log
import com.bytedance.ttgame.core.SdkConfig

/**
 * A module as its definition file in assets/g/modules describes it. The module's Lifecycle, when
 * it has one, is com.bytedance.ttgame.module.<name>.Lifecycle.
 */
data class Module(
    val name: String,
    val optional: Boolean,
    val version: String,
    val pluginVersion: String,
    val services: Map<String, String>,
    val useApiModules: List<UseApiModule>
) {
    private var lifecycle: ModuleLifecycle? = null

    /**
     * The services are findable once the module is in ModuleManager's set, which happens before
     * this runs; this starts the module's Lifecycle.
     */
    fun load() {
        lifecycle = try {
            Class.forName("com.bytedance.ttgame.module.$name.Lifecycle")
                .getDeclaredConstructor().newInstance() as ModuleLifecycle
        } catch (e: ClassNotFoundException) {
            Log.d(ModuleManager.TAG, "Module $name has no Lifecycle")
            null
        }
        lifecycle?.onInit(context())
    }

    fun release() {
        lifecycle?.onRelease(context())
    }

    private fun context() = SubModuleContext(ModuleManager.appContext!!, ModuleManager.sdkConfig ?: SdkConfig())
}
