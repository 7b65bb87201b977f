/*
 * Reads and writes string, boolean and float values in one private SharedPreferences file named by
 * SP_NAME. Each call gets the file again from the given context instead of holding it.
 */
package com.bytedance.ttgame.framework.module.util

import android.content.Context
import android.content.SharedPreferences

/** The SDK's own small values, kept in one SharedPreferences file. */
object SpUtil {

    private const val SP_NAME = "sdk_module_sp"

    private fun sp(context: Context): SharedPreferences =
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun setSharedPreferences(key: String, value: String?, context: Context) {
        // apply updates memory at once and writes to disk in the background; Android's editor
        // treats a null value as removing the key.
        sp(context).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun setSharedPreferences(key: String, value: Boolean, context: Context) {
        sp(context).edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getSharedPreferences(key: String, context: Context): String? = sp(context).getString(key, null)

    @JvmStatic
    fun getSharedPreferences(key: String, context: Context, defValue: String?): String? =
        sp(context).getString(key, defValue)

    /**
     * No setter here writes floats, so this returns defValue unless a float was stored under the
     * key by other code.
     */
    @JvmStatic
    fun getSharedPreferences(key: String, context: Context, defValue: Float): Float =
        sp(context).getFloat(key, defValue)

    @JvmStatic
    fun getSharedPreferences(key: String, context: Context, defValue: Boolean): Boolean =
        sp(context).getBoolean(key, defValue)
}
