package com.ixlevel.lib_audioselect.utils

import android.os.SystemClock

object QuickClickUtils {
    private var lastClickTime = 0L

    // True for a click within 500 ms of the last one let through
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime in 0 until 500) return true
        lastClickTime = now
        return false
    }
}
