/*
 * Tests of SpeedActivity, started with a song path in the "Speed" extra. Dragging the speed and
 * tone bars sets their labels and the track length. Export passes speed and tone to
 * DecomentActivity both in its extras and in ExportParameter. Saving there writes a file shortened
 * by the speed. A path that does not load gives a toast, and export then starts nothing.
 */
package com.ll.hwaudio.ui.speed

import android.widget.SeekBar
import com.lansadex.lib_base.utils.FileUtils
import com.lansadex.testing.Media
import com.ll.hwaudio.config.ExportParameter
import com.ll.hwaudio.ui.ai.DecomentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SpeedActivityTest {

    /** A user's drag of the bar to progress. */
    private fun SeekBar.drag(progress: Int) = shadowOf(this).onSeekBarChangeListener.run {
        onProgressChanged(this@drag, progress, true)
        onStopTrackingTouch(this@drag)
    }

    @Test
    fun barsSetSpeedAndToneAndTheSavedFileIsShorterBySpeed() {
        val song = Media.song("song.wav", 4.0)
        val players = Media.players()
        val activity = Media.start(SpeedActivity::class.java) { putExtra("Speed", song) }
        assertTrue(Media.released(players))
        val binding = activity.binding
        // Progress 0 shows as 0.1x and 0.1. At speed 0.1 the 4 s song's track lasts 4000 / 0.1 =
        // 40000 ms.
        binding.sbSpeedBar.drag(0)
        binding.sbAudioTone.drag(0)
        assertEquals("0.1x 0.1", "${binding.tvSpeedValue.text} ${binding.tvToneValue.text}")
        assertEquals(40000L, binding.trackContainerView.getTrackDuration())

        // Progress 20 gives speed 2, so the track lasts 4000 / 2 = 2000 ms; tone progress 40 also
        // gives 2.
        binding.sbSpeedBar.drag(20)
        binding.sbAudioTone.drag(40)
        assertEquals(2000L, binding.trackContainerView.getTrackDuration())
        binding.tvDao.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DecomentActivity::class.java.name, next.component?.className)
        assertEquals(listOf(2f, 2f, 2f, 2f), listOf(next.getFloatExtra("currentSpeed", 0f),
            next.getFloatExtra("currentTone", 0f), ExportParameter.speed, ExportParameter.tone))

        val export = Robolectric.buildActivity(DecomentActivity::class.java, next).setup().get()
        export.binding.etName.setText("快")
        export.binding.tvSave.performClick()
        Media.until { export.isFinishing }
        // The 4 s song at 2x gives 2.0 s within 0.05, saved as the typed name plus .wav in the
        // music folder.
        assertEquals(2.0, Media.duration(File(FileUtils.getMusicFile(), "快.wav").path), 0.05)
    }

    @Test
    fun aFileThatDoesNotLoadIsToldAndNothingIsExported() {
        val activity = Media.start(SpeedActivity::class.java) { putExtra("Speed", "/none.wav") }
        assertEquals("音频加载失败", ShadowToast.getTextOfLatestToast())
        // Even after a drag, a file that failed to load must not be exported.
        activity.binding.sbSpeedBar.drag(20)
        activity.binding.tvDao.performClick()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
