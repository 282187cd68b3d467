/*
 * Exercises the music page in a Robolectric host by opening it as a fragment, or as
 * QingYinYueActivity with an "index" extra. Each test waits for the list to fill, then drives
 * rows, the refresh button, the four tiles and a row's save button through clicks. Every step runs
 * the main looper through Media.until or an idle, because loading, playback and saving finish on
 * later messages. Expected titles come from the repository's own order in names, so row positions
 * map straight to indexes into it.
 */
package com.lansadex.module_host_qingyinyue

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.lansadex.lib_base.recycler.split
import com.lansadex.lib_base.utils.FileUtils
import com.lansadex.module_host_qingyinyue.data.MusicRepository
import com.lansadex.testing.Media
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The tall screen qualifier lets every row be laid out, because rows() sees only attached
 * children.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class QingYinYueTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read once per test instance in the repository's order; tests index into it by row position.
     */
    private val names = MusicRepository.getAllMusic(app).map { it.name }

    /**
     * Registers the host MP3 decoder before each test, so that playback of the mp3 assets can
     * start.
     */
    @Before
    fun decoder() = Media.mp3Decoder()

    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }

    private fun RecyclerView.titles() = rows().map { it.findViewById<TextView>(R.id.itemTitle).text.toString() }

    private fun View.shows(text: String) = ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()

    /**
     * The list fills after setup returns, so start waits for a first row; the wait fails after 20
     * s.
     */
    private fun start(intent: Intent) = Robolectric.buildActivity(QingYinYueActivity::class.java, intent).setup().get()
        .also { activity -> Media.until { activity.binding.rv.childCount > 0 } }

    private fun page(index: Int) = start(Intent(app, QingYinYueActivity::class.java).putExtra("index", index))

    @Test
    fun pageShowsTenRandomTracksRefreshDrawsAgainAndTilesOpenTheirPages() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = QingYinYueFragment()
        // commitNow attaches the fragment at once, so its binding is usable on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val binding = fragment.binding
        Media.until { binding.rv.childCount > 0 }
        val first = binding.rv.titles()
        // Ten distinct titles, each a repository name, show that the page draws ten different
        // tracks.
        assertEquals(10, first.toSet().size)
        assertTrue(names.containsAll(first))
        assertFalse(binding.musicControllerPreview.isShown)
        binding.rv.getChildAt(0).performClick()
        // Tapping a row makes the hidden preview appear with that row's title.
        Media.until { binding.musicControllerPreview.run { isShown && shows(first[0]) } }

        binding.tvRefresh.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Refresh draws again, so the titles must differ from the first draw.
        assertNotEquals(first, binding.rv.titles())

        val tiles = listOf(binding.layout1, binding.layout2, binding.layout3, binding.layout4)
        val started = tiles.map { it.performClick(); shadowOf(host).nextStartedActivity }
        // Each tile starts the page with its own index, 0 to 3; -1 would mean the extra was
        // missing.
        assertEquals(listOf(0, 1, 2, 3), started.map { it.getIntExtra("index", -1) })
        val activity = start(started[3])
        assertTrue(activity.window.decorView.shows("慵懒人生"))
        // The page for index 3 lists the names exactly as names.split(4, 3) gives them, in the
        // same order.
        assertEquals(names.split(4, 3), activity.binding.rv.titles())
    }

    @Test
    fun tapPlaysSecondTapPausesAndOnlyThePlayingRowIsSelected() {
        val activity = page(0)
        val rv = activity.binding.rv
        val preview = activity.binding.musicControllerPreview
        // One flag per row, read from each row's play button; the page shows three rows.
        fun selected() = rv.rows().map { it.findViewById<View>(R.id.itemPlay).isSelected }

        rv.getChildAt(1).performClick()
        Media.until { selected() == listOf(false, true, false) }
        assertTrue(preview.isShown && preview.shows(names[1]) && preview.shows("暂停"))

        // A second tap on the playing row pauses it, which clears every flag and makes the preview
        // show its play text.
        rv.getChildAt(1).performClick()
        Media.until { selected() == listOf(false, false, false) }
        assertTrue(preview.shows("播放"))

        // Tapping another row moves the selection to that row alone.
        rv.getChildAt(2).performClick()
        Media.until { selected() == listOf(false, false, true) }
        assertTrue(preview.shows(names[2]))
    }

    @Test
    fun saveCopiesTheTrackToDownloadWithProgressThenShowsTheClickablePath() {
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        page(0).binding.rv.getChildAt(0).findViewById<View>(R.id.itemDownload).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val progress = dialog.findViewById<TextView>(R.id.tvProgress)
        val texts = mutableListOf<String>()
        // Every progress text is recorded, so texts shown before the final one can still be
        // checked after the wait.
        progress.doAfterTextChanged { texts += it.toString() }
        Media.until { progress.text.startsWith("保存成功") }

        val file = File(FileUtils.downloadFile, "${names[0]}.mp3")
        assertArrayEquals(app.assets.open("music/${names[0]}.mp3").readBytes(), file.readBytes())
        // The last text before the success message is the 100% progress.
        assertEquals("保存中...100%", texts[texts.size - 2])
        val text = progress.text as Spanned
        val span = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        // The single clickable span runs from its start to the end of the text and holds the saved
        // path without the "/storage/emulated/0" prefix.
        assertEquals(file.path.removePrefix("/storage/emulated/0"), text.substring(text.getSpanStart(span)))
        assertTrue(dialog.findViewById<View>(R.id.tvCancel).shows("确定"))
    }
}
