package com.ixlevel.lib_audioselect.utils

import java.util.Locale

object AudioTimeUtils {
    // Milliseconds as "mm:ss", e.g. 83500 gives "01:23"
    fun msecToTime(ms: Long): String = String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60)
}
