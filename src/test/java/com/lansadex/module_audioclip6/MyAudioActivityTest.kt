/*
 * Checks the list of the user's audio works. The activity is built only after a tone is written to
 * the Music folder, that tone is added to the media store, and storage access is granted, so the
 * list shows exactly that one file. Tests play and stop the file from its row, then use the row's
 * popup menu to share, show the path, rename and delete. File provider roots are forgotten before
 * setup and after each test.
 */
package com.lansadex.module_audioclip6

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.piasy.rxandroidaudio.RxAudioPlayer
import com.lansadex.testing.Media
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MyAudioActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val music = File(Environment.getExternalStorageDirectory(), "Music").apply { mkdirs() }
    /**
     * The extra dot in the name checks that only the last extension is treated as the extension.
     */
    private val take = Media.tone(File(music, "take.1.mp3"), 1.0)
    private val activity = run {
        // The media store is prepared and the tone registered before the activity queries it.
        Media.forgetFileProviderRoots()
        Media.mediaStore()
        Media.addToMediaStore(take)
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // Storage access is granted before creation, so the list loads during setup.
        Robolectric.buildActivity(MyAudioActivity::class.java).setup().get()
    }
    private val list = activity.binding.rvFilelist

    /**
     * Clicks a child by id, then idles the main looper so posted work completes.
     */
    private fun click(view: View, id: Int) = view.findViewById<View>(id).performClick().also { shadowOf(Looper.getMainLooper()).idle() }

    // blankj's toast shows its text in its own view
    private fun toast() = ShadowToast.getLatestToast().view.findViewById<TextView>(android.R.id.message).text.toString()

    // The popup shown last
    private fun popup() = shadowOf(app).latestPopupWindow.contentView

    // Opens the row's menu and picks the item
    private fun menu(item: Int): View {
        // The more icon of the first row opens the row's popup.
        click(list.getChildAt(0), com.ll.hwaudio.R.id.iv_more)
        // Picking an item may open a further popup, and that latest popup is returned.
        click(popup(), item)
        return popup()
    }

    @After
    fun forget() = Media.forgetFileProviderRoots()

    @Test
    fun listShowsTheDeviceAudioAndThePlayIconPlays() {
        // The list shows exactly one row, for the single registered file.
        assertEquals(1, list.childCount)
        assertEquals("take.1.mp3", list.getChildAt(0).findViewById<TextView>(com.ll.hwaudio.R.id.tv_title).text)
        click(list.getChildAt(0), com.ll.hwaudio.R.id.iv_play)
        Media.until { RxAudioPlayer.getInstance().mediaPlayer?.isPlaying == true }
        click(list.getChildAt(0), com.ll.hwaudio.R.id.iv_play)
        // A second tap on the playing row stops it and leaves no player instance.
        assertEquals(null, RxAudioPlayer.getInstance().mediaPlayer)
    }

    @Test
    fun menuSharesShowsThePathRenamesAndDeletes() {
        menu(R.id.llshare)
        val chooser = shadowOf(activity).nextStartedActivity
        // Share starts a chooser whose wrapped intent carries a stream uri from the app's file
        // provider.
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("${app.packageName}.fileProvider", shared.authority)

        // The path dialog names the file's full path.
        assertEquals("请前往 ${take.path}", menu(R.id.llpath).findViewById<TextView>(R.id.text).text.toString())

        var reloads = 0
        // Counts full data-set changes, to show the rename reloads the list exactly once.
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { reloads++ }
        })
        val rename = menu(R.id.llrename)
        val name = rename.findViewById<EditText>(R.id.text)
        // The edit box starts with the name minus its last extension: take.1.mp3 becomes take.1.
        assertEquals("take.1", name.text.toString())
        click(rename, R.id.btnConfirm)
        // An unchanged name is refused with a toast.
        assertEquals("您还未修改", toast())
        name.setText("")
        click(rename, R.id.btnConfirm)
        // An empty name is refused with a different toast.
        assertEquals("名称不可为空！", toast())
        name.setText("new")
        click(rename, R.id.btnConfirm)
        // Renaming keeps the .mp3 extension and moves the file, so the old one no longer exists.
        assertTrue(File(music, "new.mp3").exists())
        assertFalse(take.exists())
        // Only the successful rename reloads the list; the two refusals do not.
        assertEquals(1, reloads)

        val confirm = menu(R.id.lldelete)
        // Delete asks for confirmation first.
        assertEquals("你确定要删除该作品吗？", confirm.findViewById<TextView>(R.id.text).text.toString())
        click(confirm, R.id.btnConfirm)
        // Confirming removes the only row.
        assertEquals(0, list.childCount)
    }
}
