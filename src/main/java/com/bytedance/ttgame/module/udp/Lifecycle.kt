/*
 * Hooks the UDP probe module into the module framework's start. When the framework calls onInit,
 * the module's registered service gets the application context and the SDK configuration from the
 * sub-module context.
 */
package com.bytedance.ttgame.module.udp

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.udp.api.IUdpService

import kotlin.time.ExperimentalTime

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.ObsoleteCoroutinesApi

/**
 * Holds no state. Each onInit call looks the service up again, so it reaches whichever instance
 * ModuleManager has registered at that moment.
 */
class Lifecycle : ModuleLifecycle {

    /** Starts the diagnosis with the SDK. The cast throws unless the registered service is UdpService. */
    @OptIn(ExperimentalTime::class, ExperimentalCoroutinesApi::class, ObsoleteCoroutinesApi::class)
    override fun onInit(subModuleContext: SubModuleContext) {
        (ModuleManager.getService(IUdpService::class.java) as UdpService).onInit(
            subModuleContext.appContext,
            subModuleContext.sdkConfig
        )
    }
}
