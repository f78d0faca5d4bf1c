/*
 * Runs the app's one-time startup setup under androidx.startup: crash screens and crash files, log
 * file settings, runtime broadcast receivers, an ensureAccessibility call and a system property
 * write. create stores the context in mContext before anything else, because initBroadcast reads
 * it from there. The other steps then run in a fixed order, with crash handling set up first. It
 * declares no dependencies, so it has nothing to wait for and runs ahead of KeepAliveInitializer.
 */
package com.brivavio.scanbroadcast.zto.initializer

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.startup.Initializer
import cat.ereza.customactivityoncrash.config.CaocConfig
import com.brivavio.scanbroadcast.zto.SystemProperties
import com.brivavio.scanbroadcast.zto.activity.ErrorActivity
import com.brivavio.scanbroadcast.zto.activity.MainActivity
import com.brivavio.scanbroadcast.zto.constant.Constant
import com.brivavio.scanbroadcast.zto.ext.ensureAccessibility
import com.brivavio.scanbroadcast.zto.ext.getFN
import com.brivavio.scanbroadcast.zto.ext.getPrivateType
import com.brivavio.scanbroadcast.zto.ext.getScanner
import com.brivavio.scanbroadcast.zto.ext.logi
import com.brivavio.scanbroadcast.zto.service.AppInstalledReceiver
import com.brivavio.scanbroadcast.zto.service.NetworkStateReceiver
import com.brivavio.scanbroadcast.zto.service.ScreenOnOffReceiver
import com.blankj.utilcode.util.CrashUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import java.io.File

class OtherInitializer: Initializer<Unit> {
    /**
     * Stays null until create runs; while it is null, initBroadcast registers nothing.
     */
    private var mContext: Context? = null

    override fun create(context: Context) {
        mContext = context
        // Crash handling is installed first, so an exception thrown by the later steps already
        // reaches the configured handlers.
        initCrash()
        logConfig()
        initBroadcast()
        ensureAccessibility()
        protocol()
    }

    private fun protocol() {
        val versionKey = Constant.PROTOCOL_KEY
        val versionValue = Constant.PROTOCOL_VERSION

        // The value is read back and logged right after the write, so the log shows whether the
        // property actually took the new value.
        SystemProperties.set(versionKey,versionValue)

        "${versionKey}: ${SystemProperties.get(versionKey)}".logi()
    }

    private fun initCrash() {
        // If a second crash comes within 2000 ms of the previous one, CustomActivityOnCrash does
        // not open ErrorActivity again.
        CaocConfig.Builder.create()
            .backgroundMode(0)
            .enabled(true)
            .showErrorDetails(false)
            .showRestartButton(false)
            .logErrorOnRestart(false)
            .trackActivities(true)
            .minTimeBetweenCrashesMs(2000)
            .restartActivity(MainActivity::class.java)
            .errorActivity(ErrorActivity::class.java)
            .apply()

        //crash
        CrashUtils.init(PathUtils.getExternalStoragePath() + File.separator + "zto_scan" + File.separator + "crash")
    }

    private fun initBroadcast() {
        mContext?.let {
            //APP安装广播
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Package broadcasts are registered in code only on API 26 and above, where
                // implicit broadcasts no longer reach manifest-declared receivers; below that,
                // this method adds no package receiver.
                val intentFilter = IntentFilter()
                intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED)
                intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED)
                intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED)
                intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED)
                // Package intents carry a package: URI, so without this data scheme the filter
                // would match none of them.
                intentFilter.addDataScheme("package")
                it.registerReceiver(AppInstalledReceiver(), intentFilter)
            }

            //亮灭屏广播
            val screenFilter = IntentFilter()
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF)
            screenFilter.addAction(Intent.ACTION_SCREEN_ON)
            // Screen on and off broadcasts are delivered only to receivers registered at runtime,
            // which is why this receiver is registered here.
            it.registerReceiver(ScreenOnOffReceiver(), screenFilter)

            //网络监听广播
            val networkFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
            it.registerReceiver(NetworkStateReceiver(), networkFilter)
        }
    }

    private fun logConfig() {
        // This changes the shared LogUtils config, so every later LogUtils.file call writes under
        // zto_scan with the log prefix and keeps files for 30 days.
        val config = LogUtils.getConfig()
        val map = HashMap<String, String>()
        map["FN"] = getFN
        map["PrivateType"] = getPrivateType
        map["Scanner"] = getScanner
        // The FN, PrivateType and Scanner values are written as extra header lines into each log
        // file.
        config.addFileExtraHead(map)
        //最大保留天数
        config.setSaveDays(30)
        //保存路径
        config.setDir(PathUtils.getExternalStoragePath() + File.separator + "zto_scan")
        //日志文件前缀
        config.setFilePrefix("log")
        //显示边框
        config.setBorderSwitch(true)
        //日志总开关
        config.setLogSwitch(true)
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        // The list is empty, so no other initializer has to run first.
        return arrayListOf()
    }

}
