/*
 * Reads basic identity values for the device, each as a String and never null. The model value
 * comes from the first line of a sysfs file. The other two come from system properties, and the SN
 * tries three sources in turn. On a missing source or any exception, each getter returns an empty
 * string rather than throwing, so callers must treat "" as "unknown".
 */
package com.brivavio.util.common.unique

import android.text.TextUtils
import android.util.Log

import com.brivavio.misc.Misc

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

/**
 * 获取设备相关的基础信息
 */
object BrivavioDeviceInfoUtil {
    private const val FUNC_FILE = "/sys/class/padinfo/device_type"
    private val TAG = "BrivavioDeviceInfoUtil"

    /**
     * 获取机型
     */
    fun getFunctionNumber(): String {
        val fileFunc = File(FUNC_FILE)
        if (fileFunc.exists()) {
            try {
                // Only the first line is read, and use closes the reader even when reading fails.
                // The trim with it <= ' ' also removes the trailing newline and control
                // characters. If the file is empty, readLine gives null, the trim throws a
                // NullPointerException, and the catch below turns that into "".
                return BufferedReader(InputStreamReader(FileInputStream(fileFunc))).use { it.readLine() }.trim { it <= ' ' }
            } catch (e: Exception) {
                Log.e(TAG, "getFunctionNumber: ${e.message}")
            }
        }
        // A missing file and a failed read both end here, so a caller cannot tell them apart.
        return ""
    }

    /**
     * 获取内网型号
     */
    fun getPrivateType(): String {
        // If the property is unset, the default "" is returned.
        return SystemProperties.get("ro.product.internal", "")
    }

    /**
     * 获取产品SN码
     */
    fun getBrivavioSN(): String {
        try {
            // Fallback order is Misc().sn, then gsm.brivavio.deviceid, then sys.device.id; the first
            // non-empty value wins, and any exception yields "".
            var sn: String = Misc().sn
            if (TextUtils.isEmpty(sn)) {
                sn = SystemProperties.get("gsm.brivavio.deviceid", "")
                if (TextUtils.isEmpty(sn)) {
                    sn = SystemProperties.get("sys.device.id", "")
                }
            }
            return sn
        } catch (_: Exception) {
            return ""
        }
    }
}
