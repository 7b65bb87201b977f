package com.bytedance.ttgame.module.gpm.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

/**
 * The game performance monitor: each metric goes to the SDK's monitor events under the event's
 * name, with its type, and params (may be null) as extra data.
 */
interface IGPMService : IModuleApi {

    /** a duration in ms */
    fun monitorCost(event: String, type: String, cost: Long, params: Map<String, Any?>?)

    fun monitorRateSuccess(event: String, type: String, params: Map<String, Any?>?)

    fun monitorRateFailed(event: String, type: String, params: Map<String, Any?>?)

    fun monitorReport(event: String, type: String, params: Map<String, Any?>?)
}
