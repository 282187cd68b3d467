package com.ixlevel.lib_audioselect.utils

// The same msecToTime as lib_base's ("HH:mm:ss.SSS")
typealias AudioTimeUtils = com.lansadex.lib_base.utils.TimeUtils
