package com.lansadex.module_audio_converter.util

import com.arthenica.mobileffmpeg.ExecuteCallback
import com.arthenica.mobileffmpeg.FFmpeg
import com.lansadex.lib_base.utils.TimeUtils

object AudioClipUtils {

    fun clipAsync(
        inPath: String,
        outPath: String,
        start: Long,
        end: Long,
        callback: ExecuteCallback
    ) {
        FFmpeg.executeAsync(getClipCommand(inPath, outPath, start, end), callback)
    }

    private fun getClipCommand(
        audioPath: String,
        outPath: String,
        trimIn: Long,  //ms
        trimOut: Long  //ms
    ): Array<String> {
        // Seeks to trimIn and keeps trimOut - trimIn of audio, e.g. 5000 to 12000 ms gives a 7000
        // ms clip. -y overwrites outPath. Each path stays one argument, spaces and all.
        return listOf(
            "-i",audioPath,
            "-ss",TimeUtils.msecToTime(trimIn),
            "-t",TimeUtils.msecToTime(trimOut - trimIn),
            "-y",outPath
        ).toTypedArray()
    }
}
