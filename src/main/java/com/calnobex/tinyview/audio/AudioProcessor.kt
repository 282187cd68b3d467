/*
 * Builds mobile-ffmpeg argument arrays to extract, clip, speed up, convert and concatenate audio,
 * then runs each one synchronously through FFmpeg.execute. The return code becomes a Processor
 * result: success and cancel carry the output path, and any other code becomes a failure message.
 * Every command starts with "-y", so an existing output file is overwritten. Times are millisecond
 * values that the shared formatter turns into ffmpeg timestamps.
 */
package com.calnobex.tinyview.audio

import android.util.Log
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL
import com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS
import com.arthenica.mobileffmpeg.FFmpeg
import com.calnobex.tinyview.Processor
import com.calnobex.tinyview.tools.suffix
import java.text.SimpleDateFormat
import java.util.TimeZone

// 音频处理
object AudioProcessor {

    // 获取格式化时间字符串
    private val dataFormat: SimpleDateFormat by lazy {
        // The zone is fixed to GMT+0 so a millisecond count formats as elapsed time with no local
        // offset, e.g. 83500 becomes 00:01:23.500.
        SimpleDateFormat("HH:mm:ss.SSS").also { it.timeZone = TimeZone.getTimeZone("GMT+0") }
    }

    // 提取音频
    fun extraction(path: String, start: Long, end: Long, outPath: String): Processor {
        // The -t argument is a duration (end minus start), not an end time. "-map a" keeps only
        // the audio streams, and "-q:a 0" asks for the best variable-bitrate quality where the
        // encoder supports it.
        val cmd = arrayOf(
            "-y", "-i", path,
            "-ss", dataFormat.format(start),
            "-t", dataFormat.format(end - start),
            "-q:a", "0", "-map", "a", outPath
        )
        // This call blocks until ffmpeg finishes.
        return when (FFmpeg.execute(cmd)) {
            Config.RETURN_CODE_SUCCESS -> Processor.success(outPath)
            Config.RETURN_CODE_CANCEL -> Processor.cancel(outPath)
            else -> Processor.failure("ffmpeg error")
        }
    }

    // 裁剪音频
    fun clip(path: String, start: Long, end: Long, outPath: String): Processor {
        // The audio is stream-copied rather than re-encoded, so the cut can only fall on packet
        // boundaries.
        val cmd = arrayOf(
            "-y", "-i", path,
            "-ss", dataFormat.format(start),
            "-t", dataFormat.format(end - start),
            "-acodec", "copy", outPath
        )
        return when (FFmpeg.execute(cmd)) {
            RETURN_CODE_SUCCESS -> Processor.success(outPath)
            RETURN_CODE_CANCEL -> Processor.cancel(outPath)
            else -> Processor.failure("ffmpeg error")
        }
    }

    // 音频加速
    fun speed(path: String, speed: Float, outPath: String): Processor {
        // The Float goes straight into the filter text, e.g. 1.5f gives atempo=1.5.
        val cmd = arrayOf("-y", "-i", path, "-filter_complex", "atempo=$speed", outPath)
        return when (FFmpeg.execute(cmd)) {
            RETURN_CODE_SUCCESS -> Processor.success(outPath)
            RETURN_CODE_CANCEL -> Processor.cancel(outPath)
            else -> Processor.failure("ffmpeg error")
        }
    }

    // 音频格式转换
    fun convert(path: String, outPath: String): Processor {
        // Splitting on spaces and dropping empty pieces means an unknown output suffix adds no
        // arguments, which leaves the codec to ffmpeg's defaults for that output.
        val convertArgs = getConvertCmd(path.suffix(), outPath.suffix())
            .split(" ")
            .filter { it.isNotEmpty() }
        val cmd = (listOf("-y", "-i", path) + convertArgs + outPath).toTypedArray()
        return when (FFmpeg.execute(cmd)) {
            RETURN_CODE_SUCCESS -> Processor.success(outPath)
            RETURN_CODE_CANCEL -> Processor.cancel(outPath)
            else -> Processor.failure("ffmpeg error")
        }
    }

    // 获取音频ffmpeg转换命令
    private fun getConvertCmd(inputSuffix: String, outPutSuffix: String): String {
        // The match is an exact, case-sensitive comparison on the output suffix only. WAV output
        // is also downmixed to mono at 16 kHz.
        return when (outPutSuffix) {
            "aac", "m4a" -> "-acodec aac"
            "mp3" -> "-acodec libmp3lame"
            "wav" -> "-acodec pcm_s16le -ac 1 -ar 16000"
            "wma" -> "-acodec wmav2"
            "flac" -> "-c:a flac"
            else -> ""
        }
    }

    // 音频拼接
    fun splice(paths: List<String>, outPath: String): Processor {
        val sb = StringBuilder()
        // The paths are joined with "|", e.g. [a.mp3, b.mp3] gives "a.mp3|b.mp3". A single path
        // gives just that path.
        paths.forEachIndexed { i, s -> sb.append(if (i != paths.lastIndex) "$s|" else s) }
        //ffmpeg -y -i "concat:input1|input2" -c copy output
        val cmd = arrayOf("-y", "-i", "concat:$sb", "-c", "copy", outPath)
        Log.v("spliceCmd", cmd.joinToString(" "))
        return when (FFmpeg.execute(cmd)) {
            RETURN_CODE_SUCCESS -> Processor.success(outPath)
            RETURN_CODE_CANCEL -> Processor.cancel(outPath)
            else -> Processor.failure("ffmpeg splice error")
        }
    }

}
