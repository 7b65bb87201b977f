package com.bytedance.ttgame.framework.module.spi

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig

/** What a module's Lifecycle is handed: the Application and the SDK's settings. */
class SubModuleContext(val appContext: Context, val sdkConfig: SdkConfig)
