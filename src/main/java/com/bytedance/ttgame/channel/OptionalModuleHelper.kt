/*
 * Sends one version record for "gsdk" and then one for each module known to ModuleManager, as log
 * events. uploadOptionalModuleData only queues the work on executor 0 and returns at once. On that
 * thread, uploadModuleData builds a JSON object for each name and hands it to
 * IMainInternalService.
 */
package com.bytedance.ttgame.channel

import android.content.Context
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import g.main.ConfigHolder
import g.main.TaskExecutors
import org.json.JSONObject

/**
 * 用于上报模块版本信息的工具类
 */
class OptionalModuleHelper constructor(private val ctx: Context) {

    companion object {
        const val T = "gsdk_optional_module"
        const val UPLOAD_EVENT = "gsdk_version_upload"
    }

    fun uploadOptionalModuleData(config: ConfigHolder.UploadConfig) {
        // "gsdk" is reported first, then modules in ModuleManager's insertion order. If
        // loadModules has not run, only "gsdk" is sent.
        TaskExecutors.getInstance().getExecutor(0).execute {
            //先上报gsdk自己
            uploadModuleData("gsdk")

            //上报所有模块数据
            ModuleManager.getAllModules().forEach { module ->
                uploadModuleData(module.name)
            }
        }
    }

    private fun uploadModuleData(module: String) {

        // Every record carries the same component_version, the SDK version from
        // IGameSdkConfigService. The !! throws if that service is absent, which ends the loop on
        // the executor thread.
        val data = mapOf(
            "platform" to "android",
            "game_version" to AppInfoUtil.getAppVersionName(ctx),
            "component_name" to module,
            "component_version" to ModuleManager.getService(IGameSdkConfigService::class.java)!!
                .sdkVersion
        )

        val json = JSONObject(data)
        // Without an IMainInternalService the record is silently dropped.
        ModuleManager.getService(IMainInternalService::class.java)
            ?.sendLog(UPLOAD_EVENT, json)
    }
}
