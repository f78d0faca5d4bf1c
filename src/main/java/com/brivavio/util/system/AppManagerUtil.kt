/*
 * Switches an installed package between enabled and user-disabled through PackageManager, with the
 * caller naming the package and the wanted state.
 */
package com.brivavio.util.system

import android.content.Context
import android.content.pm.PackageManager

/**
 * 应用管理
 */
object AppManagerUtil {

    /**
     * 开启应用
     *
     * @param context context
     * @param packageName 包名
     * @param enable 是否开启: true开启、false禁用
     */
    fun enableApp(context: Context, packageName: String, enable: Boolean) {
        // Enabling writes the DEFAULT state, which restores the manifest's own state rather than
        // forcing enabled. Flags 0 leaves out DONT_KILL_APP.
        if (enable) {
            context.packageManager.setApplicationEnabledSetting(
                packageName,
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0
            )
        } else {
            context.packageManager.setApplicationEnabledSetting(
                packageName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0
            )
        }
    }
}
