/*
 * A red packet service whose start-up only logs the app's package name.
 */
package com.bytedance.ttgame.module.redpacket

import android.content.Context
import android.util.Log
import com.bytedance.ttgame.module.redpacket.api.IRedPacketService

class RedPacketService : IRedPacketService {

    /**
     * Nothing is set up here beyond one info log line.
     */
    fun init(context: Context) {
        Log.i("RedPacketService", "started for " + context.packageName)
    }
}
