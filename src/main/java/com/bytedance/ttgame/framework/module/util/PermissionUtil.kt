/*
 * Checks Android runtime permissions through ContextCompat; hasPermissions is true only when each
 * listed permission is granted, and also true for an empty array.
 */
package com.bytedance.ttgame.framework.module.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionUtil {

    /** True when every one of [permissions] is granted. */
    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }
}
