/*
 * A test of NoiseActivity, which takes the source in "noiseType" and the reduced file in
 * "noiseTypes". With both extras, it lists both clips, shows the reduced file's name and time, and
 * plays that file. It then hands the same path to DecomentActivity as "音频降噪". Without "noiseTypes"
 * it shows a toast and finishes.
 */
package com.ll.hwaudio.ui.noisereduction

import android.content.Intent
import com.lansadex.testing.Media
import com.ll.hwaudio.ui.ai.DecomentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NoiseActivityTest {

    @Before @After
    fun forget() = Media.forgetFileProviderRoots()

    @Test
    fun showsBothTracksPlaysTheReducedFileAndExportsIt() {
        val song = Media.song("song.wav", 2.0)
        // Made with 1.0, so the time label is expected to read 1000.
        val reduced = Media.song("1.wav", 1.0)
        val players = Media.players()
        val intent = Intent(RuntimeEnvironment.getApplication(), NoiseActivity::class.java).putExtra("noiseType", song)
        // intent holds only the source; a copy of it with the reduced file is started here, and
        // the original is reused at the end for the failure case.
        val controller = Robolectric.buildActivity(NoiseActivity::class.java, Intent(intent).putExtra("noiseTypes", reduced)).setup()
        val activity = controller.get()
        assertTrue(Media.released(players))
        // audioClipList holds the source and audioClipList2 the reduced file, in that order.
        assertEquals(listOf(song, reduced), (activity.audioClipList + activity.audioClipList2).map { it.path })
        assertEquals("1.wav 1000", "${activity.binding.name.text} ${activity.binding.time.text}")

        // The player's current item is the reduced file, not the source.
        assertTrue(activity.player.currentMediaItem!!.playbackProperties!!.uri.path!!.endsWith("/1.wav"))
        activity.binding.stop.performClick()
        assertTrue(activity.player.playWhenReady)

        activity.binding.tvDao.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DecomentActivity::class.java.name to "音频降噪", next.component?.className to next.getStringExtra("name"))
        // Export passes the reduced file's path as it is.
        assertEquals(reduced, next.getStringExtra("file"))
        controller.destroy()
        assertTrue(Media.released(activity.player))

        // Without the reduced file the screen says so and closes
        assertTrue(Robolectric.buildActivity(NoiseActivity::class.java, intent).setup().get().isFinishing)
        assertEquals("音频加载失败", ShadowToast.getTextOfLatestToast())
    }
}
