package com.lansadex.testing

import java.io.File

/** Test audio and video made with this machine's ffmpeg, and what ffprobe reads back from a file. */
object Media {

    fun run(vararg command: String): String {
        val process = ProcessBuilder(*command).redirectError(ProcessBuilder.Redirect.DISCARD).start()
        val out = process.inputStream.bufferedReader().readText().trim()
        check(process.waitFor() == 0) { command.joinToString(" ") + " failed" }
        return out
    }

    fun tone(file: File, seconds: Double, frequency: Int = 440): File = file.also {
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=$frequency:duration=$seconds", it.path)
    }

    fun video(file: File, seconds: Double): File = file.also {
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=$seconds",
            "-f", "lavfi", "-i", "sine=duration=$seconds", "-shortest", it.path)
    }

    fun duration(path: String): Double =
        run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).toDouble()

    /** The codec of each stream, e.g. "mp3" or "h264,aac". */
    fun codecs(path: String): String =
        run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name", "-of", "csv=p=0", path)
            .lines().joinToString(",")
}
