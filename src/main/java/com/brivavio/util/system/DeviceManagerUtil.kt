/*
 * Toggles Bluetooth, Wi-Fi, mobile data and NFC, and triggers reboot, shutdown and factory reset,
 * with each call standing alone and no shared state. Mobile data and NFC are reached by looking up
 * methods by name at runtime. Most methods swallow exceptions and report failure only as false or
 * in the log, while reboot, shutdown and the lock-screen setting catch nothing here.
 */
package com.brivavio.util.system

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.nfc.NfcAdapter
import android.os.Build
import android.provider.Settings
import android.util.Log
import java.lang.reflect.Method

/**
 * 设备管理
 */
object DeviceManagerUtil {

    private const val TAG = "DeviceManagerUtil"

    /** 蓝牙开关 */
    fun bleEnable(enable: Boolean): Boolean {
        // Returns false when the device has no adapter or when the call throws. Otherwise it
        // returns what BluetoothAdapter.enable or disable returns, which reports whether the
        // change was started, not whether it finished.
        return try {
            var adapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
            if (adapter != null) {
                adapter.run { if (enable) enable() else disable() }
            } else false
        } catch (e: Exception) {
            false
        }
    }

    /** 用于启用或禁用 Wi-Fi */
    fun wifiEnable(context: Context, enable: Boolean): Boolean {
        // Any exception, including a failed cast or a refused permission, becomes false.
        return try {
            (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).setWifiEnabled(
                enable
            )

        } catch (e: Exception) {
            false
        }
    }

    /**
     * 打开手机数据,需要反射
     * */
   fun mobileDataEnable(context: Context, enable: Boolean) {
        // Looks up setDataEnabled by name on the runtime class of the telephony service. If the
        // method is missing or the call is refused, the exception is only logged and the caller
        // gets no result.
        try {
            val mTelephonyService = context.getSystemService(Context.TELEPHONY_SERVICE)

            val setMobileDataEnabledMethod: Method = mTelephonyService!!.javaClass
                .getDeclaredMethod("setDataEnabled", Boolean::class.javaPrimitiveType)
            setMobileDataEnabledMethod.isAccessible = true
            setMobileDataEnabledMethod.invoke(mTelephonyService, enable)
        } catch (ex: Exception) {
            Log.e(TAG, "mobileDataEnable: $ex")
        }
    }

    /**
     * 开启NFC
     * @param context 上下文
     * @param enable 开启NFC true 关闭NFC false
     * */
    fun nfcEnable(context: Context, enable: Boolean): Boolean {
        // getDefaultAdapter gives null on devices without NFC, and both helpers then return false.
        val nfcAdapter = NfcAdapter.getDefaultAdapter(context)
        return if (enable) nfcEnable(nfcAdapter) else nfcDisable(nfcAdapter)
    }

    /** 开启 nfc 功能 */
    private fun nfcEnable(adapter: NfcAdapter?): Boolean {
        var result = false
        // The method is looked up publicly by name. A missing method or a refused call is printed
        // and leaves result false.
        try {
            Class.forName("android.nfc.NfcAdapter").run {
                getMethod("enable").apply {
                    isAccessible = true
                    result = adapter?.let { invoke(it) as Boolean } ?: false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /** 关闭 nfc 功能 */
    private fun nfcDisable(adapter: NfcAdapter?): Boolean {
        var result = false
        try {
            Class.forName("android.nfc.NfcAdapter").run {
                getMethod("disable", Boolean::class.java).apply {
                    isAccessible = true
                    // Calls disable with the boolean argument false. A null adapter yields false
                    // without any call.
                    result = adapter?.let { invoke(it, false) as Boolean } ?: false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     *设备重启
     * @param context context
     */
    fun reboot(context: Context) {
        DeviceRebootShutDown.reboot(context)
    }

    /**
     * 关机
     *
     * @param context 上下文 Context
     */
    fun shutDown(context: Context) {
        DeviceRebootShutDown.shutDown(context)
    }

    /** 恢复出厂正常 */
    fun resetFactory(context: Context) {
        try {
            // Below API 26 the MASTER_CLEAR action is broadcast. From API 26 on, the FACTORY_RESET
            // action is used, limited to the package android. Failures are only logged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                val mIntent = Intent("android.intent.action.MASTER_CLEAR")
                context.sendBroadcast(mIntent)
            } else {
                val intent = Intent("android.intent.action.FACTORY_RESET")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.`package` = "android"
                context.sendBroadcast(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "恢复出厂失败 $e")
        }

    }

    /**
     * 设置锁屏通知
     * @param context context
     * @param show 写入 lock_screen_show_notifications：true 写 1、false 写 0
     * */
     fun lockScreenNotification(context: Context, show: Boolean) {
        Settings.Secure.putInt(
            context.contentResolver,
            "lock_screen_show_notifications", if (show) 1 else 0
        )
    }
}
