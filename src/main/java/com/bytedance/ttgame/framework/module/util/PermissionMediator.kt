package com.bytedance.ttgame.framework.module.util

import android.app.Activity
import timber.log.Timber

/**
 * Where a module hands the permission results that its activity receives. No part of the SDK
 * waits on a result through it yet, so a result is only logged.
 */
object PermissionMediator {

    @JvmStatic
    fun dispatchPermissionResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Timber.tag("PermissionMediator").d(
            "%s request %d: %s -> %s",
            activity.localClassName, requestCode, permissions.contentToString(), grantResults.contentToString()
        )
    }
}
