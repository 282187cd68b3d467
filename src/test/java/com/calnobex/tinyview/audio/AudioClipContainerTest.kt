/*
 * Checks that a clip container 1000 px wide over 10000 ms keeps its range both through setters and
 * through touch drags, and reports each change. The expected numbers map x proportionally: 300 px
 * is 3000 ms and 500 px is 5000 ms.
 */
package com.calnobex.tinyview.audio

import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AudioClipContainerTest {

    private fun AudioClipContainer.touch(action: Int, x: Float) =
        dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10f, 0))

    @Test
    fun rangeFollowsSettersAndDrags() {
        val view = AudioClipContainer(RuntimeEnvironment.getApplication())
        view.layout(0, 0, 1000, 40)
        view.duration = 10000
        assertEquals(0L to 10000L, view.range)
        view.setStartPosition(2000)
        view.endPosition = 8000L
        assertEquals(2000L to 8000L, view.getRange())

        val heard = mutableListOf<List<Any>>()
        view.setRangeChange { start, end, position, dragging -> heard += listOf(start, end, position, dragging) }
        // The down at 300 already moves the start to 3000. The up repeats the last values with
        // dragging false.
        view.touch(MotionEvent.ACTION_DOWN, 300f)
        view.touch(MotionEvent.ACTION_MOVE, 500f)
        view.touch(MotionEvent.ACTION_UP, 500f)
        assertEquals(listOf(listOf(3000, 8000, 3000, true), listOf(5000, 8000, 5000, true),
            listOf(5000, 8000, 5000, false)), heard)

        // The end bound never passes the start.
        view.touch(MotionEvent.ACTION_DOWN, 900f)
        view.touch(MotionEvent.ACTION_MOVE, 100f)
        assertEquals(5000L to 5000L, view.range)
    }
}
