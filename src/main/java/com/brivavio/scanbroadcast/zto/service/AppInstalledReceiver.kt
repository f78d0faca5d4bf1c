/*
 * Requests a start of the ZTO service for every broadcast it receives. When the broadcast is
 * PACKAGE_REPLACED for this app's own package, it also writes the upgrade time to logcat and to
 * the log file. If reading the intent throws, the catch still requests the start.
 */
package com.brivavio.scanbroadcast.zto.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.brivavio.scanbroadcast.zto.ext.appContext
import com.brivavio.scanbroadcast.zto.ext.startZTOBrivavioService
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils

class AppInstalledReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            if (TextUtils.equals(intent.action, "android.intent.action.PACKAGE_REPLACED")) {
                // A PACKAGE_REPLACED intent with no data throws here, and control goes to the
                // catch.
                val uri = intent.data!!
                val packageName = uri.schemeSpecificPart
                if (TextUtils.equals(packageName, appContext.packageName)) {
                    val time = TimeUtils.getNowString()
                    LogUtils.i("onReceive: 升级了中通PDA设备广播: 新版本v2.7_20260119 $time")
                    LogUtils.file("onReceive: 升级了中通PDA设备广播: 新版本v2.7_20260119 $time")
                    startZTOBrivavioService()
                }
            }
        } catch (e: Exception) {
            startZTOBrivavioService()
        }

        // This runs for every action, so on the self-upgrade path and on the exception path the
        // start is requested twice.
        startZTOBrivavioService()
    }
}
