package com.lansadex.testing

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import kotlin.concurrent.thread

/**
 * Test audio and video made with this machine's ffmpeg, what ffprobe reads back from a file, and
 * the host's part that Robolectric lacks.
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

    /**
     * Tells the host the real duration of file, as MediaMetadataRetriever and MediaPlayer report it
     * for path (by default the file's own); in ms.
     */
    fun hostDuration(path: String, file: File = File(path)): Long = (duration(file.path) * 1000).toLong().also {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "$it")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(it.toInt(), 0))
    }

    /** Every MediaPlayer made from now on, to see that each one is released. */
    fun players(): List<MediaPlayer> = ArrayList<MediaPlayer>().also { made -> ShadowMediaPlayer.setCreateListener { player, _ -> made.add(player) } }

    fun released(players: List<MediaPlayer>) = players.all { shadowOf(it).state == ShadowMediaPlayer.State.END }

    /** Whether an ExoPlayer was released: its playback thread ends then. */
    fun released(player: Player) = (player as SimpleExoPlayer).playbackLooper.thread.run { join(5000); !isAlive }

    /** The device's media store (the host's part): an empty provider for the "media" authority. */
    fun mediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
    }

    /** Adds an audio file to the media store as the device's scanner would, with its real duration. */
    fun addToMediaStore(file: File): Uri = RuntimeEnvironment.getApplication().contentResolver.insert(
        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Audio.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Audio.Media.TITLE, file.nameWithoutExtension)
            put(MediaStore.Audio.Media.DATA, file.path)
            put(MediaStore.Audio.Media.DURATION, hostDuration(file.path))
            put(MediaStore.Audio.Media.ARTIST, "<unknown>")
            put(MediaStore.Audio.Media.SIZE, file.length())
            put(MediaStore.Audio.Media.DATE_MODIFIED, file.lastModified() / 1000)
        })!!

    /** Audio rows in one in-memory table, whatever the volume or media type in the Uri. */
    class MediaStoreProvider : ContentProvider() {
        private val db by lazy {
            SQLiteDatabase.create(null).apply {
                execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _display_name TEXT, title TEXT, _data TEXT, " +
                    "duration INTEGER, artist TEXT, _size INTEGER, date_modified INTEGER)")
            }
        }

        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            db.query("audio", projection, selection, args, null, null, order)
        override fun insert(uri: Uri, values: ContentValues?) = ContentUris.withAppendedId(uri, db.insert("audio", null, values))
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = db.delete("audio", selection, args)
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
            db.update("audio", values, selection, args)
        override fun getType(uri: Uri) = "audio/*"
    }

    /** A device's MP3 decoder, which ExoPlayer needs (the host's part): it hands each frame on as it is. */
    fun mp3Decoder() {
        val name = "host.mp3.decoder"
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, "audio/mpeg") }
        val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(capabilities).build())
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(65536, 65536) { input, output -> output.put(input) })
    }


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

    /** Runs the main looper until done holds, for at most 20 s; step moves the looper's clock each round. */
    fun until(step: Duration = Duration.ofMillis(10), done: () -> Boolean) {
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

    /**
     * FileProvider keeps each authority's folders from its first use, while each test has folders of its
     * own: a test that makes content Uris forgets them before and after.
     */
    fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /** The RMS level of a file's audio in dB, -Infinity for silence. */
    fun level(path: String): Double = run("ffprobe", "-v", "error", "-f", "lavfi", "amovie=$path,astats=metadata=1",
        "-show_entries", "frame_tags=lavfi.astats.Overall.RMS_level", "-of", "csv=p=0").lines().last().replace("inf", "Infinity").toDouble()

    /** Starts an activity from its start with the extras its caller gives it. */
    fun <T : Activity> start(type: Class<T>, extras: Intent.() -> Unit): T =
        Robolectric.buildActivity(type, Intent(RuntimeEnvironment.getApplication(), type).apply(extras)).setup().get()

    /** A tone in the app's files folder whose duration the host knows; its path. */
    fun song(name: String, seconds: Double): String =
        tone(File(RuntimeEnvironment.getApplication().filesDir, name), seconds).path.also { hostDuration(it) }

    /** Whether view or a view under it shows text, e.g. a toast's or a DialogX dialog's. */
    fun shows(view: View, text: String) =
        ArrayList<View>().also { view.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()
}
