/*
 * Drives a load dialog through its states on a started activity. The main looper is idled after
 * each update so the dialog's transactions and show run. The test checks message, bar, image and
 * cancelability for each state, and whether updates reach the view.
 */
package com.calnobex.tinyview.load

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calnobex.tinyview.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoadDialogTest {

    @Test
    fun showsEachStateWhileShowing() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = LoadDialog(activity.supportFragmentManager, "load")
        fun update(state: LoadState) = dialog.updateState(state).also { shadowOf(Looper.getMainLooper()).idle() }

        // A Loading before any show opens the dialog, and the Start after it resets the bar to 0.
        update(LoadState.Loading(30, "early"))
        update(LoadState.Start("开始"))
        val view = dialog.requireView()
        val message = view.findViewById<TextView>(R.id.messageText)
        val bar = view.findViewById<ProgressBar>(R.id.loadingBar)
        val image = view.findViewById<ImageView>(R.id.completeImage)
        assertTrue(dialog.dialog!!.isShowing)
        assertEquals("开始", message.text.toString())
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(0, bar.progress)
        // While loading, the dialog cannot be dismissed.
        assertFalse(dialog.isCancelable)

        update(LoadState.Loading(40, "处理中"))
        assertEquals(40, bar.progress)
        assertEquals("处理中", message.text.toString())

        update(LoadState.Complete("完成"))
        assertEquals(View.VISIBLE, image.visibility)
        assertEquals(View.INVISIBLE, bar.visibility)
        assertEquals(R.drawable.ic_baseline_check_right, shadowOf(image.drawable).createdFromResId)
        // After a final state it can be dismissed, and the bar gives way to the success image.
        assertTrue(dialog.isCancelable)

        update(LoadState.Fail("失败"))
        assertEquals("失败", message.text.toString())
        assertEquals(R.drawable.ic_baseline_priority_fail, shadowOf(image.drawable).createdFromResId)

        // After dismissing, the bar of the dismissed view keeps 40 and does not take the late 90.
        dialog.dismiss()
        update(LoadState.Loading(90, "late"))
        assertEquals(40, bar.progress)

        // A final state that comes before the dialog has shown is shown with it
        dialog.updateState(LoadState.Start("again"))
        update(LoadState.Fail("失败了"))
        assertEquals("失败了", dialog.requireView().findViewById<TextView>(R.id.messageText).text.toString())
        assertTrue(dialog.isCancelable)
    }
}
