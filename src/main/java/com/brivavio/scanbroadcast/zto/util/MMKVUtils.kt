package com.brivavio.scanbroadcast.zto.util

import android.content.Context

import com.tencent.mmkv.MMKV

import kotlin.LazyThreadSafetyMode

class MMKVUtils private constructor() {

    /**
     * kv stays null until init or initAshmem runs. Every accessor uses !! and throws
     * NullPointerException if called earlier.
     */
    private var kv: MMKV? = null

    companion object {

        /**
         * SYNCHRONIZED lazy creates exactly one instance even when first accessed from several
         * threads.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MMKVUtils()
        }

    }

    fun init(context: Context?) {
        MMKV.initialize(context)
        kv = MMKV.defaultMMKV()
        MMKV.mmkvWithID("MyID")
        MMKV.mmkvWithID("MyID", MMKV.MULTI_PROCESS_MODE)
    }

    /**
     * 共享内存可以用于系统进程间通信
     */
    fun initAshmem(context: Context?) {
        // This replaces kv with a 1024-byte multi-process ashmem instance. Calling it after init
        // switches every accessor to this store.
        kv = MMKV.mmkvWithAshmemID(context, "Ashmem", 1024, MMKV.MULTI_PROCESS_MODE, "MMKV_CRYPT_KEY_PLACEHOLDER")
    }

    /**
     * 将SharedPreferences数据迁移到mmkv
     */
    private fun importSharedPreferences(context: Context) {
        val mmkv = MMKV.mmkvWithID("myData")
        val sharedPreferences = context.getSharedPreferences("myData", Context.MODE_PRIVATE)
        // The import runs before the clear below, so data is copied before the SharedPreferences
        // file is emptied.
        mmkv.importFromSharedPreferences(sharedPreferences)
        // 迁移后清空原 SharedPreferences
        sharedPreferences.edit().clear().commit()
    }

    /**
     * 写入boolean类型的值
     * @param key   键
     * @param value 值
     */
    fun putBoolean(key: String?, value: Boolean) {
        kv!!.encode(key, value)
    }



    /**
     * 获取boolean类型的值
     * @param key 键
     * @return value
     */
    fun getBoolean(key: String?): Boolean {
        return kv!!.decodeBool(key, false)
    }

    /**
     * 获取boolean类型的值
     * @param key 键
     * @param defValue 默认值
     * @return value
     */
    fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return kv!!.decodeBool(key, defValue)
    }

    /**
     * 写入int类型的值
     * @param key   键
     * @param value 值
     */
    fun putInteger(key: String?, value: Int) {
        kv!!.encode(key, value)
    }

    /**
     * 获取int类型的值
     * @param key 键
     * @return value
     */
    fun getInteger(key: String?): Int {
        // The default here is 1, not 0, so a missing key reads as 1.
        return kv!!.decodeInt(key, 1)
    }

    /**
     * 获取int类型的值
     * @param key 键
     * @return value
     */
    fun getInteger(key: String?, defValue: Int): Int {
        return kv!!.decodeInt(key, defValue)
    }

    /**
     * 写入字符串类型的值
     * @param key   键
     * @param value 值
     */
    fun putString(key: String?, value: String?) {
        kv!!.encode(key, value)
    }

    /**
     * 获取字符串类型的值
     * @param key 键
     * @return value
     */
    fun getString(key: String?): String? {
        // A missing key returns an empty string rather than null.
        return kv!!.decodeString(key, "")
    }

    /**
     * 获取字符串类型的值
     * @param key          键
     * @param defaultValue 默认值
     * @return value 如果没找到则返回默认值
     */
    fun getString(key: String?, defaultValue: String?): String? {
        return kv!!.decodeString(key, defaultValue)
    }

    /**
     * 删除某个键值对
     * @param key 键
     */
    fun removeKey(key: String?) {
        kv!!.removeValueForKey(key)
    }
}
