package com.bytedance.ttgame.module.redpacket.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

/** The red packet module's service; its Lifecycle starts it with the application's Context. */
interface IRedPacketService : IModuleApi
