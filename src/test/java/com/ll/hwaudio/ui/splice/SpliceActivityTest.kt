/*
 * A test of SpliceActivity, given two songs in the "Splice" extra, with one row per song. Each
 * row's buttons move its range by 1 s. Export to DecomentActivity must give a file as long as both
 * trimmed ranges together. Then a start under a second steps back to 0, and deleting a row
 * releases its player.
 */
package com.ll.hwaudio.ui.splice

import com.lansadex.testing.Media
import com.ll.hwaudio.ui.ai.DecomentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class SpliceActivityTest {

    @Before @After
    fun forget() = Media.forgetFileProviderRoots()

    @Test
    fun twoFilesAtTheirRangesGiveOneFileOfTheSummedLength() {
        val songs = listOf(Media.song("0.mp3", 3.0), Media.song("1.mp3", 4.0))
        // The expected labels and total use these measured lengths rather than 3 and 4 s.
        val durations = songs.map { Media.hostDuration(it) }
        val activity = Media.start(SpliceActivity::class.java) { putExtra("Splice", ArrayList(songs)) }
        val rows = activity.binding.llRows.run { (0 until childCount).map { (getChildAt(it) as SplicView).binding } }
        // The first from 1 s to its end, the second from 0 to 1 s before its end
        rows[0].ivSeekAdd.performClick()
        rows[1].ivSeekReductionEnd.performClick()
        fun time(ms: Long) = SimpleDateFormat("mm:ss").format(ms)
        assertEquals(listOf(time(1000) to time(durations[0]), time(0) to time(durations[1] - 1000)),
            rows.map { "${it.tvAudioTime.text}" to "${it.tvAudioTimeEnd.text}" })

        activity.binding.tvDao.performClick()
        Media.until { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DecomentActivity::class.java.name, next.component?.className)
        // (d0 − 1000) + (d1 − 1000) = sum − 2000 ms, compared in seconds within 0.1; for 3000 and
        // 4000 ms that is 5.0 s.
        assertEquals((durations.sum() - 2000) / 1000.0, Media.duration(next.getStringExtra("file")!!), 0.1)

        // A start under a second steps back to 0, and a removed row's player is released
        rows[0].audioClipContainer.startPosition = 500
        rows[0].ivSeekReduction.performClick()
        assertEquals(0L, rows[0].audioClipContainer.range.first)
        rows[0].ivDel.performClick()
        assertTrue(Media.released(rows[0].pcvPlayer.player!!))
    }
}
