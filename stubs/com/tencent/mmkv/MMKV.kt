// Replacement for MMKV, whose native library can't load on the JVM: the members MMKVUtils calls,
// storing each id's values in the platform's SharedPreferences file of that name.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) {

    fun encode(key: String?, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()

    fun encode(key: String?, value: Int): Boolean = prefs.edit().putInt(key, value).commit()

    fun encode(key: String?, value: String?): Boolean = prefs.edit().putString(key, value).commit()

    fun decodeBool(key: String?, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    fun decodeInt(key: String?, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    fun decodeString(key: String?, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    fun removeValueForKey(key: String?) {
        prefs.edit().remove(key).commit()
    }

    fun importFromSharedPreferences(preferences: SharedPreferences): Int {
        val editor = prefs.edit()
        val all = preferences.all
        for ((key, value) in all) {
            when (value) {
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is String -> editor.putString(key, value)
                is Set<*> -> editor.putStringSet(key, value.filterIsInstance<String>().toSet())
            }
        }
        editor.commit()
        return all.size
    }

    companion object {
        const val SINGLE_PROCESS_MODE = 1
        const val MULTI_PROCESS_MODE = 2
        private var appContext: Context? = null

        fun initialize(context: Context?): String {
            appContext = context!!.applicationContext
            return appContext!!.filesDir.absolutePath + "/mmkv"
        }

        fun defaultMMKV(): MMKV = mmkvWithID("mmkv.default")

        /**
         * mode is ignored here, unlike MMKV, which opens a multi-process instance for
         * MULTI_PROCESS_MODE.
         */
        fun mmkvWithID(mmapID: String, mode: Int = SINGLE_PROCESS_MODE): MMKV =
            MMKV(appContext!!.getSharedPreferences(mmapID, Context.MODE_PRIVATE))

        /**
         * size, mode and cryptKey are ignored, so values are stored unencrypted in a preferences
         * file. MMKV, by contrast, encrypts them with a given cryptKey.
         */
        fun mmkvWithAshmemID(context: Context?, mmapID: String, size: Int, mode: Int, cryptKey: String?): MMKV =
            MMKV(context!!.getSharedPreferences(mmapID, Context.MODE_PRIVATE))
    }
}
