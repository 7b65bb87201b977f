/*
 * Only logs, at info level, the package name of the Application passed to init.
 */
package com.bytedance.ttgame.module.godzilla.impl

import android.app.Application
import android.util.Log
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService

class GodzillaService : IGodzillaService {

    fun init(application: Application) {
        Log.i("GodzillaService", "started for " + application.packageName)
    }
}
