package com.lansadex.lib_base.utils

import android.os.Environment
import java.io.File

object FileUtils {
    // The shared Download folder, where saved music goes
    val downloadFile: File
        get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

    // The shared Music folder, where the app's works go; made when missing
    fun getMusicFile(): File =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).apply { mkdirs() }
}
