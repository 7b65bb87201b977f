/*
 * Reports a user's permission decisions as "permission_click" log events, merged with game info
 * saved earlier. setGameInfo stores a JSON string in shared preferences under a fixed key.
 * reportUserSelect reads that string back, falling back to "{}", adds the permission name, action
 * code and unique id, and sends the result. If setGameInfo was never called, the event holds only
 * those three added fields.
 */
package com.bytedance.ttgame.channel.utils

import android.content.Context
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class PermissionUserActionHelper {
    companion object {
        private const val TAG = "PermissionUserActionHelper"
        private const val KEY_GAME_INFO = "permission_user_select_game_info"
        private const val REPORT_EVENT_NAME = "permission_click"
        private const val NULL_JSON = "{}"

        // 权限状态：用户勾选不在提示
        const val ACTION_DENIED_WITH_NO_REMIND = -2

        /**
         * 上报用户的权限选择情况
         * @param permission        权限名称
         * @param userAction        用户选择：-2：拒绝并不再提示。
         */
        @JvmStatic
        fun reportUserSelect(context: Context?, permission: String?, userAction: Int) {
            // A null context makes the call do nothing.
            context?.let {
                try {
                    // Malformed stored JSON throws JSONException here, which the handler below
                    // catches, so no event is sent.
                    val json = JSONObject(getGameInfo(context))
                    json.put("permission_name", permission ?: "")
                    // The raw action code is sent, for example -2 when the user denied and chose
                    // not to be asked again.
                    json.put("permission_id", userAction)
                    json.put(
                        "user_unique_id",
                        ModuleManager.getService(IGameSdkConfigService::class.java)!!.uniqueId
                    )
                    ModuleManager.getService(IMainInternalService::class.java)
                        ?.sendLog(REPORT_EVENT_NAME, json)
                    Timber.tag(TAG).d("reportUserSelect -> report info : $json")
                } catch (e: JSONException) {
                    Timber.tag(TAG).d("reportUserSelect -> report error : $e")
                }
            }
        }

        /**
         * Yields "{}" when the context is null or SpUtil returns null, so the JSONObject parse
         * always gets a string.
         */
        private fun getGameInfo(context: Context?): String {
            context?.let {
                SpUtil.getSharedPreferences(KEY_GAME_INFO, it, NULL_JSON)?.let {
                    return it
                }
            }
            return NULL_JSON
        }

        @JvmStatic
        fun setGameInfo(context: Context?, gameInfo: JSONObject?) = context?.apply {
            Timber.tag(TAG).d("setGameInfo -> gameInfo:$gameInfo")
            // A null gameInfo stores "{}", which replaces any earlier game info.
            val value = gameInfo?.toString() ?: NULL_JSON
            SpUtil.setSharedPreferences(KEY_GAME_INFO, value, this)
        }
    }
}
