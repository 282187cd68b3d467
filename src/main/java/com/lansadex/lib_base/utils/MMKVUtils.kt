package com.lansadex.lib_base.utils

import android.content.Context
import com.lansadex.lib_base.app.BaseApplication

// Saved settings. MMKV's native library does not load on the JVM, so these are SharedPreferences.
object MMKVUtils {
    private val preferences
        get() = BaseApplication.application!!.getSharedPreferences("mmkv", Context.MODE_PRIVATE)

    fun get(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)

    fun save(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()
}
