package com.lansadex.testing

import android.media.MediaMetadataRetriever
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import kotlin.concurrent.thread

/**
 * Test audio and video made with this machine's ffmpeg, what ffprobe reads back from a file, and
 * the host's part that Robolectric lacks (DESIGN section 6).
 */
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

    /** A WAV file with its 44-byte header and no audio, as a speech engine writes for no sound. */
    fun emptyWav(file: File): File = file.also {
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=duration=1", "-frames:a", "0",
            "-fflags", "+bitexact", "-flags:a", "+bitexact", "-f", "wav", it.path)
    }

    /** Tells the host the real duration of a file, as MediaMetadataRetriever reports it; in ms. */
    fun hostDuration(path: String): Long = (duration(path) * 1000).toLong().also {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "$it")
    }

    /** Tells the host's MediaPlayer the real duration of file, to play it from path (by default the file's own). */
    fun hostPlayer(path: String, file: File = File(path)) = ShadowMediaPlayer.addMediaInfo(
        DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo((duration(file.path) * 1000).toInt(), 0)
    )

    /**
     * A catalogue folder for the online music stand-in, set as its folder: a sub-folder for each
     * category, holding as many songs (copies of one short tone, song01.mp3, ...) as it is given.
     * Gives the tone, which lies beside them and is no song.
     */
    fun catalogue(dir: File, categories: Map<String, Int>): File {
        val song = tone(File(dir.apply { mkdirs() }, "song.mp3"), 0.5)
        categories.forEach { (name, songs) ->
            File(dir, name).mkdirs()
            (1..songs).forEach { song.copyTo(File(dir, "$name/song%02d.mp3".format(it))) }
        }
        System.setProperty("oss.catalogue", dir.path)
        return song
    }

    /** Runs block on a worker thread, e.g. what Room refuses on the main thread. */
    fun <T> offMain(block: () -> T): T {
        var result: Result<T>? = null
        thread { result = runCatching(block) }.join()
        return result!!.getOrThrow()
    }

    /** Runs the main looper until done holds, for at most 20 s; step moves the looper's clock each time. */
    fun until(step: Duration = Duration.ZERO, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(step)
        }
    }

    fun duration(path: String): Double =
        run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).toDouble()

    /** The codec of each stream, e.g. "mp3" or "h264,aac". */
    fun codecs(path: String): String =
        run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name", "-of", "csv=p=0", path)
            .lines().joinToString(",")
}
