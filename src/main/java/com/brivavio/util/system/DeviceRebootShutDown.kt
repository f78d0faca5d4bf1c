/*
 * Reboots or shuts the device down through a system service or an intent; each call needs the
 * caller's context.
 */
package com.brivavio.util.system

import android.content.Context
import android.content.Intent
import android.os.PowerManager

/**
 * 重启与关机
 */
object DeviceRebootShutDown {

    /**
     * A null reason passes no reboot reason to PowerManager.
     */
    fun reboot(context: Context) {
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).reboot(null)
    }

    /**
     * Asks the system to shut down without its confirmation dialog.
     */
    fun shutDown(context: Context) {
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it.
        context.startActivity(Intent("com.android.internal.intent.action.REQUEST_SHUTDOWN").apply {
            putExtra("android.intent.extra.KEY_CONFIRM", false)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }
}
