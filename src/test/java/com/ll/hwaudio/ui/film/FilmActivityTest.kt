/*
 * A test of FilmActivity, started with a song path in the "Film" extra. FilmsView's buttons step
 * the clip range, and the test checks the range and time labels. The 2..4 s clip is then exported
 * to DecomentActivity as "音频剪辑". Deleting the source makes a second export fail with a toast and a
 * closed dialog, and destroying the screen must release the view's player.
 */
package com.ll.hwaudio.ui.film

import android.content.Intent
import android.os.Looper
import com.lansadex.testing.Media
import com.ll.hwaudio.ui.ai.DecomentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FilmActivityTest {

    /**
     * Runs both before and after each test, so no test sees roots left by another.
     */
    @Before @After
    fun forget() = Media.forgetFileProviderRoots()

    @Test
    fun buttonsMoveTheRangeAndExportWritesThatClip() {
        val song = Media.song("song.wav", 5.0)
        val players = Media.players()
        val controller = Robolectric.buildActivity(FilmActivity::class.java, Intent(RuntimeEnvironment.getApplication(), FilmActivity::class.java).putExtra("Film", song)).setup()
        val activity = controller.get()
        FilmsView(activity).getAudioClip(song)
        assertTrue(Media.released(players))
        val film = activity.binding.flimView
        // The start stays at 0 and the end at the file's end; then the range becomes 2..4 s
        film.binding.run { listOf(ivSeekReduction, ivSeekAddEnd, ivSeekAdd, ivSeekAdd, ivSeekReductionEnd) }.forEach {
            // Idles the main looper after each click, so the range and labels are updated before
            // the next click.
            it.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(2000L to 4000L, film.getStart() to film.getEnd())
        assertEquals(listOf("00:02", "00:02", "00:04"), film.binding.run { listOf(tvAudioTime, tvAudioTimeCenter, tvAudioTimeEnd) }.map { "${it.text}" })

        activity.binding.tvDao.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DecomentActivity::class.java.name to "音频剪辑", next.component?.className to next.getStringExtra("name"))
        // The clip should be 4 − 2 = 2 s long, within 0.1 s.
        assertEquals(2.0, Media.duration(next.getStringExtra("file")!!), 0.1)

        // A failed clip says so and leaves the screen usable
        File(song).delete()
        activity.binding.tvDao.performClick()
        assertEquals("音频裁剪失败！", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        controller.destroy()
        // The player inside the view's pcvPlayer must be released once the activity is destroyed.
        assertTrue(Media.released(film.binding.pcvPlayer.player!!))
    }
}
