/*
 * Drives a TrackContainerView holding two audio clips. It checks that the track duration follows
 * the longest clip after a speed change. It also checks that a horizontal drag and a programmatic
 * scroll report the centre-line time to the listener. The view is measured and laid out at 400 px
 * first, so the drag and scroll act on a laid-out first child.
 */
package com.ijianji.lib_audio_track.track

import android.view.MotionEvent
import android.view.View.MeasureSpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TrackContainerViewTest {

    @Test
    fun durationSpeedDragAndScroll() {
        val view = TrackContainerView(RuntimeEnvironment.getApplication())
        view.addAudio("a", 0, 4000, 0, 4000, "a.mp3", "a", 4000, 1f)
        view.addAudio("b", 0, 10000, 0, 10000, "b.mp3", "b", 10000, 1f)
        // The duration is the longest clip: b's 10000 ms outweighs a's 4000 ms.
        assertEquals(10000L, view.trackDuration)
        view.changeAudioSpeed("b", 2f)
        // Speed 2 halves b to 5000 ms, which still beats a's 4000 ms, so the track still follows
        // b.
        assertEquals(5000L, view.getTrackDuration())

        val exactly = MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY)
        view.measure(exactly, exactly)
        view.layout(0, 0, 400, 400)
        val heard = mutableListOf<String>()
        view.setOnTrackActionListener(object : TrackContainerView.OnTrackActionListener {
            override fun onCenterLineTime(time: Long) { heard += "time $time" }
            override fun onStopTrack() { heard += "stop" }
            override fun onDragTrack() { heard += "drag" }
        })
        // Each event uses downTime 0 and the given event time at y 50, inside the 400 px view.
        val touch = { action: Int, x: Float, time: Long -> view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 50f, 0)) }
        touch(MotionEvent.ACTION_DOWN, 300f, 0)
        touch(MotionEvent.ACTION_MOVE, 100f, 100)
        // This is a 200 px leftward drag. The offset it leaves is read from the child afterwards
        // rather than fixed, so the expected time follows whatever scroll the drag produced.
        touch(MotionEvent.ACTION_UP, 100f, 2000)
        // 50 px a second at density 1: the centre line's time is 20 ms a pixel scrolled.
        val scrolled = view.getChildAt(0).scrollX
        // The listener hears the drag, then one centre-line time for the final offset, then stop,
        // in that order.
        assertEquals(listOf("drag", "time ${scrolled * 20}", "stop"), heard)

        heard.clear()
        view.scrollToTime(3000)
        // 3000 ms at 20 ms a pixel is 150 px.
        assertEquals(150, view.getChildAt(0).scrollX)
        // A programmatic scroll reports only the time, with no drag or stop.
        assertEquals(listOf("time 3000"), heard)
    }
}
