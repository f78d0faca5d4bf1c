/*
 * Waits for silent-install status broadcasts and turns the one for this APK into a reply tagged
 * with cmdId. Broadcasts with another action, install type or package name are ignored, and the
 * receiver stays registered. On the matching broadcast it sends the success flag, logs to logcat
 * and to file, optionally launches the installed app, and unregisters itself, so it handles a
 * single result.
 */
package com.brivavio.scanbroadcast.zto.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.text.TextUtils

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.brivavio.util.system.AppInstallUtil

/**
 * 静默升级
 * @param apkInfo : AppUtils.AppInfo
 * @param ztoBrivavioService : ZTOBrivavioService
 * @param hasAutoReboot : Boolean
 * @param cmdId : String 指令ID
 */
class SilenceUpgradeReceiver(
    private val apkInfo: AppUtils.AppInfo,
    private val ztoBrivavioService: ZTOBrivavioService,
    private val hasAutoReboot: Boolean,
    private val cmdId: String
) :
    BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (TextUtils.equals(intent.action, AppInstallUtil.SILENT_INSTALL_ACTION)) {
            val status =
                intent.getIntExtra(AppInstallUtil.STATUS, PackageInstaller.STATUS_FAILURE)
            val message = intent.getStringExtra(AppInstallUtil.STATUS_MSG)
            val packageName = intent.getStringExtra(AppInstallUtil.PACKAGE_NAME)
            val installType = intent.getStringExtra(AppInstallUtil.TYPE)
            val isSuccess = status == PackageInstaller.STATUS_SUCCESS
            // Used only in log text. On failure it carries the installer's message, which prints
            // as null if that extra is absent.
            val log = if (isSuccess) {
                "成功"
            } else {
                "失败:$message"
            }

            /** 回传静默升级结果 */
            if (AppInstallUtil.INSTALL == installType && packageName == apkInfo.packageName) {
                val resultIntent = Intent().apply {
                    setAction("com.android.zto.pda.action.rec.silence_upgrade")
                    putExtra("cmd_id", cmdId)
                    putExtra("result", isSuccess)
                }
                ztoBrivavioService.sendBroadcast(resultIntent)

                if (isSuccess) {
                    LogUtils.d("安装:$log, 启动:${apkInfo.packageName}, has_auto_reboot:$hasAutoReboot")
                    LogUtils.file("安装:$log, 启动:${apkInfo.packageName}, has_auto_reboot:$hasAutoReboot")

                    /** 安装成功后拉起应用 */
                    if (hasAutoReboot) {
                        // Runs only after a successful install, and only when hasAutoReboot was
                        // requested.
                        AppUtils.launchApp(apkInfo.packageName)
                    }
                } else {
                    LogUtils.e("安装:$log, 不启动:${apkInfo.packageName}, has_auto_reboot:$hasAutoReboot")
                    LogUtils.file("安装:$log, 不启动:${apkInfo.packageName}, has_auto_reboot:$hasAutoReboot")
                }
                // Unregistering here, inside the matching branch, keeps the receiver alive through
                // unrelated install broadcasts.
                ztoBrivavioService.unregisterReceiver(this)
            }
        }
    }
}
