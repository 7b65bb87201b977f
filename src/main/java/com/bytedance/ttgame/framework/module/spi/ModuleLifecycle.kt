package com.bytedance.ttgame.framework.module.spi

/** A module's start and end, run by Module.load and Module.release. */
interface ModuleLifecycle {
    fun onInit(subModuleContext: SubModuleContext) {}

    fun onRelease(subModuleContext: SubModuleContext) {}
}
