/*
 * Receives the result of a package install or uninstall session and re-broadcasts it under
 * AppInstallUtil.SILENT_INSTALL_ACTION. The TYPE extra of the incoming intent picks the branch,
 * and any other value is ignored. Each branch reads the PackageInstaller status, message and
 * package name, logs them, and copies them into a fresh intent under AppInstallUtil's own keys.
 */
package com.brivavio.util.system

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.util.Log

/**
 * 安装回调
 */
class PackageSilentInstallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        if (AppInstallUtil.INSTALL == intent.getStringExtra(AppInstallUtil.TYPE)) {
            // A missing status extra counts as STATUS_FAILURE. Every status other than
            // STATUS_SUCCESS is logged with the failure text, but the raw value is forwarded.
            val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
            val statusMsg = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
            val packageName = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME)
            Log.i(TAG, "onReceive: 静默" + (if (status == PackageInstaller.STATUS_SUCCESS) "安装成功~"
            else "安装失败！statusMsg=$statusMsg status=$status") + " packageName=$packageName")
            // This local shadows the received intent, so the extras below go onto the new
            // broadcast, which names only an action.
            val intent = Intent()

            intent.action = AppInstallUtil.SILENT_INSTALL_ACTION
            intent.putExtra(AppInstallUtil.TYPE, AppInstallUtil.INSTALL)
            intent.putExtra(AppInstallUtil.STATUS, status)
            intent.putExtra(AppInstallUtil.STATUS_MSG, statusMsg)
            intent.putExtra(AppInstallUtil.PACKAGE_NAME, packageName)
            context.sendBroadcast(intent)

        } else if (AppInstallUtil.UNINSTALL == intent.getStringExtra(AppInstallUtil.TYPE)) {
            // Mirrors the install branch, except that TYPE is set to UNINSTALL.
            val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
            val statusMsg = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
            val packageName = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME)
            Log.i(TAG, "onReceive: 静默" + (if (status == PackageInstaller.STATUS_SUCCESS) "卸载成功~"
            else "卸载失败！statusMsg=$statusMsg status=$status") + " packageName=$packageName")
            val intent = Intent()

            intent.action = AppInstallUtil.SILENT_INSTALL_ACTION
            intent.putExtra(AppInstallUtil.TYPE, AppInstallUtil.UNINSTALL)
            intent.putExtra(AppInstallUtil.STATUS, status)
            intent.putExtra(AppInstallUtil.STATUS_MSG, statusMsg)
            intent.putExtra(AppInstallUtil.PACKAGE_NAME, packageName)
            context.sendBroadcast(intent)

        }
    }

    companion object {

        private const val TAG = "PackageSilentInstallReceiver"
    }

}
