package com.brivavio.scanbroadcast.zto.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brivavio.scanbroadcast.zto.ext.startZTOBrivavioService

/**
 * Screen on or off starts the service, as the package and connectivity receivers do.
 */
class ScreenOnOffReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        startZTOBrivavioService()
    }
}
