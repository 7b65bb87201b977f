package com.bytedance.ttgame.framework.module.spi

/** Marker of every service interface that ModuleManager.getService / Rocket.getComponent hands out. */
interface IModuleApi
