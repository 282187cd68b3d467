/*
 * Tests the audio picker the way each tool's entry opens it: a Picker start method is called with
 * a bare host activity, and the intent it records on that host starts AudioFilesPickerActivity.
 * The device's audio comes from tones placed in Media's in-memory media store. Rows are tapped
 * with a looper idle after each tap, and next() waits for the tool intent. Selections reach the
 * tool as a String extra, or as a string list for Splice. The search popup, the search screen and
 * the system document picker all feed the same selection.
 */
package com.ll.hwaudio.ui.chooseaudio

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.lansadex.lib_base.utils.FileUtils
import com.lansadex.testing.Media
import com.ll.hwaudio.R
import com.ll.hwaudio.ui.chooseaudio.AudioFilesPickerActivity.Companion as Picker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class AudioFilesPickerActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built per test instance; it only starts the picker, never the tools.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** The device's audio: tones in the media store. */
    private fun songs(count: Int) = Media.mediaStore().let {
        (1..count).map { Media.tone(File(app.filesDir, "歌$it.mp3"), 1.0).also(Media::addToMediaStore).path }
    }

    /** Opens the picker as a tool's entry does, runs block on it, then closes it. */
    private fun <T> picker(start: (Context) -> Unit, block: AudioFilesPickerActivity.() -> T): T {
        start(host)
        // The picker gets the exact intent the entry recorded, so its mode extras come from that
        // entry.
        val controller = Robolectric.buildActivity(AudioFilesPickerActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        // The picker is destroyed after block returns, and block's result is handed back.
        return controller.get().block().also { controller.destroy() }
    }

    private fun RecyclerView.tap(vararg rows: Int) = rows.forEach {
        getChildAt(it).performClick()
        // Idling after each tap lets the adapter's update land before the next tap.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns the indexes of rows whose checkbox is ticked, counting only laid-out rows.
     */
    private fun RecyclerView.checked() = (0 until childCount).filter { getChildAt(it).findViewById<CheckBox>(R.id.cb_selected).isChecked }

    private fun AudioFilesPickerActivity.next(): Intent {
        binding.tvNext.performClick()
        // The tool may start on a later message, so next waits for it; nextStartedActivity then
        // takes it off the queue.
        Media.until { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    @After
    fun forget() = Media.forgetFileProviderRoots()

    @Test
    fun listsTheDeviceAudioAndSingleModeKeepsOneSelection() {
        songs(3)
        picker(Picker::startFilm) {
            assertTrue((1..3).all { Media.shows(binding.rvMusic, "歌$it.mp3") })
            binding.tvNext.performClick()
            assertTrue(Media.shows(window.decorView, "您还未选择音频"))
            // The tap on row 0 is replaced by row 2, and a second tap on row 2 keeps it selected,
            // so only row 2 ends checked and the count shows 1.
            binding.rvMusic.tap(0, 2, 2)
            assertEquals(listOf(2), binding.rvMusic.checked())
            assertEquals("1", binding.tvSongs.text)
        }
    }

    @Test
    fun multipleModeStopsAtFive() {
        songs(6)
        picker(Picker::startSplice) {
            // Rows 0 to 4 fill the five places, the tap on 5 is refused with a toast, 0 is
            // untapped, and 5 then fits, leaving rows 1 to 5.
            binding.rvMusic.tap(0, 1, 2, 3, 4, 5, 0, 5)
            assertTrue(Media.shows(ShadowToast.getLatestToast().view, "最多选择5个"))
            assertEquals(listOf(1, 2, 3, 4, 5), binding.rvMusic.checked())
            // The Splice list matches the paths of rows 1 to 5, in order.
            assertEquals(adapter.data.drop(1).map { it.path }, next().getStringArrayListExtra("Splice"))
        }
    }

    @Test
    fun nextOpensTheToolOfEachMode() {
        val path = songs(1)[0]
        // Each mode's tool and the extra that holds the path
        val tools = listOf(Picker::startFilm to "FilmActivity Film", Picker::startChangeVoice to "ChangeVoiceActivity ChangeVoiceType",
            Picker::startEqualizer to "EqualizersActivity EqualizerType", Picker::startSpeed to "SpeedActivity Speed",
            Picker::startSeparation to "AudioSeparationActivity AudioSeparation", Picker::startVocalSeparation to
            "VocalSeparationActivity VocalSeparation", Picker::startTransform to "DecomentActivity file", Picker::startNoise to "NoiseActivity noiseType")
        // Taps the only song, then goes next.
        fun open(start: (Context) -> Unit) = picker(start) { binding.rvMusic.tap(0); next() }
        // Each tool string holds the class's short name and the extra key, separated by one space.
        val started = tools.map { (start, tool) ->
            val (name, key) = tool.split(" ")
            open(start).also { assertEquals(name to path, it.component!!.shortClassName.substringAfterLast('.') to it.getStringExtra(key)) }
        }
        // Index 6 is the transform entry, which also passes a title extra.
        assertEquals("格式转换", started[6].getStringExtra("name"))
        // The noise tool also gets a "noiseTypes" path whose file lasts as long as the song,
        // within 0.05 s.
        assertEquals(Media.duration(path), Media.duration(started[7].getStringExtra("noiseTypes")!!), 0.05)
        // Splice is opened on its own because its paths come as a string list.
        val splice = open(Picker::startSplice)
        assertEquals("SpliceActivity" to arrayListOf(path), splice.component!!.shortClassName.substringAfterLast('.') to splice.getStringArrayListExtra("Splice"))
    }

    @Test
    fun aPickerRecreatedByARotationKeepsItsTool() {
        val path = songs(1)[0]
        Picker.startFilm(host)
        // recreate() rebuilds the picker, as a rotation would, before any tap.
        val picker = Robolectric.buildActivity(AudioFilesPickerActivity::class.java, shadowOf(host).nextStartedActivity).setup().recreate().get()
        picker.binding.rvMusic.tap(0)
        assertEquals(path, picker.next().getStringExtra("Film"))
    }

    @Test
    fun searchPopupFindsAFileOnStorageAndAddsItToMusic() {
        songs(1)
        // This file lies in a folder on external storage and is not added to the media store.
        val file = Media.tone(File(Environment.getExternalStorageDirectory(), "录音/雨声.mp3").apply { parentFile!!.mkdirs() }, 1.0)
        picker(Picker::startFilm) {
            binding.editSearch.setText("雨声")
            // The popup's results arrive on a later message.
            Media.until { popAdapter.data.isNotEmpty() }
            assertEquals(listOf(file.path), popAdapter.data.map { it.path })
            popBinding.rvSearch.tap(0)
            popBinding.tvNext.performClick()
            // Adding copies the file into the music folder byte for byte, passes the copy to the
            // media scanner, and closes the popup.
            val copy = File(FileUtils.getMusicFile(), "雨声.mp3")
            assertEquals(file.readBytes().toList(), copy.readBytes().toList())
            assertTrue(copy.path in ShadowMediaScannerConnection.getSavedPaths())
            assertFalse(mPop.isShowing)
        }
    }

    @Test
    fun searchScreenResultSelectsTheSong() {
        val paths = songs(2)
        // After a reload of the list, as after adding files
        fun AudioFilesPickerActivity.search() {
            models.getList()
            shadowOf(Looper.getMainLooper()).idle()
            binding.ivFind.performClick()
            // The search screen is started for a result; its request intent is used both to build
            // it and to send the result back.
            val request = shadowOf(this).nextStartedActivityForResult
            val search = Robolectric.buildActivity(SerachActivity::class.java, request.intent).setup().get()
            search.binding.editSearch.setText("歌2")
            // Typing filters the list to one matching row, after a later message.
            Media.until { search.binding.rvSearch.childCount == 1 }
            search.binding.rvSearch.tap(0)
            shadowOf(this).receiveResult(request.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
            shadowOf(Looper.getMainLooper()).idle()
            // The checked row is wherever paths[1] lies in the reloaded data; it is not assumed to
            // be row 1.
            assertEquals(listOf(adapter.data.indexOfFirst { it.path == paths[1] }), binding.rvMusic.checked())
        }
        // The same search feeds both single and multiple mode.
        picker(Picker::startFilm) { search(); assertEquals(paths[1], next().getStringExtra("Film")) }
        picker(Picker::startSplice) { search(); assertEquals(listOf(paths[1]), next().getStringArrayListExtra("Splice")) }
    }

    @Test
    fun systemPickerResultOpensTheTool() {
        // getUriForFile below caches the authority's roots on first use, so earlier roots are
        // forgotten first.
        Media.forgetFileProviderRoots()
        val files = (1..2).map { Media.tone(File(app.filesDir, "文档$it.mp3"), 1.0) }
        val uris = files.map { FileProvider.getUriForFile(app, "${app.packageName}.fileProvider", it) }
        fun pick(start: (Context) -> Unit, result: Intent) = picker(start) {
            binding.tvCantfind.performClick()
            val request = shadowOf(this).nextStartedActivityForResult
            // The fallback makes one system document request for audio, with request code 1001.
            assertEquals(listOf(Intent.ACTION_OPEN_DOCUMENT, "audio/*", 1001), listOf(request.intent.action, request.intent.type, request.requestCode))
            shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, result)
            shadowOf(this).nextStartedActivity
        }
        // A single pick comes back as the result's data Uri; the tool receives a path whose file
        // name matches the picked document.
        val one = pick(Picker::startEqualizer, Intent().setData(uris[0]))
        assertEquals("文档1.mp3", File(one.getStringExtra("EqualizerType")!!).name)
        // Several picks come back as clip data; Splice gets one path per item, in item order.
        val clip = ClipData.newRawUri("", uris[0]).apply { addItem(ClipData.Item(uris[1])) }
        val two = pick(Picker::startSplice, Intent().apply { clipData = clip })
        assertEquals(files.map { it.name }, two.getStringArrayListExtra("Splice")!!.map { File(it).name })
    }
}
