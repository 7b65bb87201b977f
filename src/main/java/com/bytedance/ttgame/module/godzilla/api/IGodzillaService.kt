package com.bytedance.ttgame.module.godzilla.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

/** The godzilla module's service; its Lifecycle starts it with the Application. */
interface IGodzillaService : IModuleApi
