package com.bytedance.ttgame.framework.module.spi

/** A module whose services a module uses, as its definition's "useApi" lists it. */
data class UseApiModule(val moduleName: String, val versionName: String)
