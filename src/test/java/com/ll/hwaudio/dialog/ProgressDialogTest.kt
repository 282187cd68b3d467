/*
 * Checks ProgressDialog's two states inside a bare activity. Loading shows the dialog with its
 * progress and keeps it from being cancelled, and the cancel button runs the block given to
 * setOnClickCancel. Cancel then sets the message and fail icon, hides that button and lets the
 * dialog be cancelled. Each update idles the main looper, so the fragment has shown and bound its
 * views before they are read.
 */
package com.ll.hwaudio.dialog

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ll.hwaudio.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProgressDialogTest {

    @Test
    fun loadingOpensItAndCancelRunsTheBlock() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = ProgressDialog(activity.supportFragmentManager, "progress")
        var cancelled = 0
        dialog.setOnClickCancel { cancelled++ }
        fun update(state: LoadState) = dialog.updateState(state).also { shadowOf(Looper.getMainLooper()).idle() }

        update(LoadState.Loading("正在转换", 30))
        // A second Loading only moves the bar, which ends at 60, not 30.
        update(LoadState.Loading("正在转换", 60))
        val view = dialog.requireView()
        val cancel = view.findViewById<View>(R.id.progress_cancel)
        assertTrue(dialog.dialog!!.isShowing)
        assertEquals(60, view.findViewById<ProgressBar>(R.id.progress_bar).progress)
        assertFalse(dialog.isCancelable)
        cancel.performClick()
        // One click runs the block exactly once.
        assertEquals(1, cancelled)

        update(LoadState.Cancel("已取消"))
        assertEquals("已取消", view.findViewById<TextView>(R.id.progress_message).text.toString())
        assertEquals(View.GONE, cancel.visibility)
        assertEquals(R.drawable.ic_baseline_priority_fail,
            shadowOf(view.findViewById<ImageView>(R.id.progress_image).drawable).createdFromResId)
        assertTrue(dialog.isCancelable)
    }
}
