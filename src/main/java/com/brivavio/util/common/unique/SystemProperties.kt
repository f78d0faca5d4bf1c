/*
 * Reads and writes Android system properties by calling the hidden android.os.SystemProperties
 * class through reflection; failures are logged under TAG and swallowed, so get falls back to its
 * default and set does nothing.
 */
package com.brivavio.util.common.unique

import android.util.Log

/**
 * 系统属性读写：通过反射调用系统隐藏类 android.os.SystemProperties
 */
object SystemProperties {
    private const val TAG = "SystemProperties"

    /**
     * Loaded on first use; if Class.forName throws, the error surfaces inside the try of get or
     * set and is caught there.
     */
    private val clazz: Class<*> by lazy { Class.forName("android.os.SystemProperties") }

    fun get(key: String): String = get(key, "")

    /**
     * Any failure of the reflective call returns def.
     */
    fun get(key: String, def: String): String {
        return try {
            clazz.getMethod("get", String::class.java, String::class.java).invoke(null, key, def) as String
        } catch (e: Exception) {
            Log.e(TAG, "get $key: $e")
            def
        }
    }

    fun set(key: String, value: String) {
        try {
            clazz.getMethod("set", String::class.java, String::class.java).invoke(null, key, value)
        } catch (e: Exception) {
            Log.e(TAG, "set $key: $e")
        }
    }
}
