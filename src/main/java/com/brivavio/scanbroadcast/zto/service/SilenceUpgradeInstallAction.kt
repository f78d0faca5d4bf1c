/*
 * A no-argument function object that runs a silent install of the APK at a path held by reference.
 */
package com.brivavio.scanbroadcast.zto.service

import android.content.Context

import com.blankj.utilcode.util.AppUtils
import com.brivavio.util.system.AppInstallUtil

import kotlin.jvm.internal.Ref

class SilenceUpgradeInstallAction  //构造函数
constructor(
    private val context: Context,
    private val realPath: Ref.ObjectRef<String>,
    private val apkInfo: AppUtils.AppInfo
) :
    () -> Unit {
    override fun invoke() {
        // Reads realPath at call time, so changes made after construction are seen.
        AppInstallUtil.installSilent(context, realPath.element, apkInfo.getPackageName())
    }
}
