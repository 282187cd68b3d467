package com.lansadex.lib_base.utils

import android.content.Context
import android.media.MediaScannerConnection

object MediaUtils {
    // Has the media store scan a new or changed file, so that other apps see it
    fun notifyMedia(context: Context, path: String) {
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }
}
