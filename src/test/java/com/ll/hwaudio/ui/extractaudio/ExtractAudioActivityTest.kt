/*
 * Robolectric tests of the audio extraction screens. The list screen shows its list only when the
 * extract table has rows. Import checks the media permission for the running SDK level and opens
 * the picture-selector gallery. The picked video's content Uri is fed back through the selector's
 * result listener; an mp3 then goes to DecomentActivity and, once saved there, appears as a row.
 * Row menus play, rename, show the path and delete, each checked on disk, in the table and in a
 * popup. HwExtractAudioActivity needs a name, then reports success or failure in a ProgressDialog
 * fragment.
 */
package com.ll.hwaudio.ui.extractaudio

import android.Manifest
import android.app.Activity
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import com.huawei.hms.audioeditor.sdk.util.FileUtil
import com.lansadex.lib_data.old.database.DaoUtils
import com.lansadex.lib_data.old.entity.db.ExtractDbEntity
import com.lansadex.testing.Media
import com.ll.hwaudio.R
import com.ll.hwaudio.dialog.ProgressDialog
import com.ll.hwaudio.ui.ai.DecomentActivity
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ExtractAudioActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The extract table's manager; rows inserted here are what a list screen shows when it starts.
     */
    private val store = DaoUtils.getExtractManager()

    /**
     * Runs for each test, since JUnit builds a new instance for each, so every test starts with
     * cleared FileProvider roots and a fresh media store.
     */
    init {
        Media.forgetFileProviderRoots()
        Media.mediaStore()
        // As in a new process: no gallery yet, which opens only 600 ms after its last opening
        SelectorProviders.getInstance().destroy()
        // lastClickTime is static and would keep a click from an earlier test. Zeroing it and
        // moving the clock on 1 s gives a gap of at least 1000 ms, over the 600 ms limit, so the
        // first click opens the gallery.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
    }

    /**
     * Clears the roots after each test as well as before it in init.
     */
    @After
    fun forget() = Media.forgetFileProviderRoots()

    private fun start() = Robolectric.buildActivity(ExtractAudioActivity::class.java).setup().get()

    /**
     * Both parts must hold, so a layout where only one has switched counts as not listed.
     */
    private fun ExtractAudioActivity.listed() = binding.linear2.visibility == View.VISIBLE && binding.linear1.visibility == View.GONE

    /**
     * Reads the first row as bound; the row must already be laid out, or getChildAt(0) gives null
     * and the call fails.
     */
    private fun ExtractAudioActivity.title() = binding.recycView.getChildAt(0).findViewById<TextView>(R.id.tv_title).text

    /** The gallery (the host's part) opened by activity: a video picked, handed on as a content Uri. */
    private fun pickVideo(activity: Activity, video: File = Media.video(File(app.filesDir, "片.mp4"), 1.0)) {
        // Reading nextStartedActivity also removes it from the queue, so later checks see only
        // what was started after the gallery.
        assertEquals(PictureSelectorSupporterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The authority must be the app's "<package>.fileProvider", or getUriForFile fails.
        val uri = FileProvider.getUriForFile(app, "${app.packageName}.fileProvider", video)
        // Calls the listener the screen put in the selector's config, as the gallery would on a
        // pick; the path is the content Uri as a string, so the screen has to resolve it itself.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia.generateLocalMedia("$uri", "video/mp4")))
    }

    /**
     * Each menu action opens a new popup, so this is read again after every click.
     */
    private fun popup() = shadowOf(app).latestPopupWindow.contentView

    @Test
    fun extractsAPickedVideoAndListsTheSavedAudio() {
        // The first start comes before the permission and before any row exists, and it shows no
        // list.
        assertFalse(start().listed())
        // READ_MEDIA_VIDEO is the permission at the default SDK level, which is restored to
        // VANILLA_ICE_CREAM in the next test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        val activity = start()
        activity.binding.tvDao.performClick()
        pickVideo(activity)
        // Extraction finishes off the main thread, so the test waits for DecomentActivity to be
        // started.
        Media.until { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DecomentActivity::class.java.name to "音频提取", intent.component!!.className to intent.getStringExtra("name"))
        assertEquals("mp3", Media.codecs(intent.getStringExtra("file")!!))

        // The save screen is built from the very intent the extract screen sent.
        val export = Robolectric.buildActivity(DecomentActivity::class.java, intent).setup().get()
        export.binding.etName.setText("原声")
        export.binding.tvSave.performClick()
        Media.until { export.isFinishing }
        // A new list screen reads the table when it starts, so the saved row shows as the typed
        // name plus .mp3.
        val list = start()
        assertTrue(list.listed())
        assertEquals("原声.mp3", list.title())
    }

    @Test
    fun belowAndroid13ImportNeedsOnlyTheStoragePermission() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = start()
        // S_V2 is API 32. SDK_INT is changed after start, so only the import click sees the older
        // level. The finally block restores the level even if the click throws, so later tests run
        // at the default.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.S_V2)
        try {
            activity.binding.tvDao.performClick()
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM)
        }
        assertEquals(PictureSelectorSupporterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun rowPlaysRenamesShowsItsPathAndDeletes() {
        // The name has a dot before .mp3, so the rename box must strip only the last extension:
        // 歌.1.mp3 shows as 歌.1.
        val file = Media.tone(File(Environment.getExternalStorageDirectory(), "歌.1.mp3"), 1.0)
        // Inserted before the screen starts, so it opens with this one row.
        store.insert(ExtractDbEntity(file.name, file.path, 1000))
        val controller = Robolectric.buildActivity(ExtractAudioActivity::class.java).setup()
        val activity = controller.get()
        activity.binding.recycView.getChildAt(0).findViewById<View>(R.id.iv_play).performClick()
        assertEquals(file.name, popup().findViewById<TextView>(R.id.name).text)
        // Each action opens the row's more menu anew, then clicks the item in the popup that it
        // shows.
        fun menu(item: Int) {
            activity.binding.recycView.getChildAt(0).findViewById<View>(R.id.iv_more).performClick()
            popup().findViewById<View>(item).performClick()
        }
        menu(R.id.llrename)
        val name = popup().findViewById<EditText>(R.id.text)
        assertEquals("歌.1", name.text.toString())
        // Confirming an unchanged name only shows a toast, and the file stays as it is.
        popup().findViewById<View>(R.id.btnConfirm).performClick()
        assertTrue(Media.shows(ShadowToast.getLatestToast().view, "您还未修改"))
        name.setText("新歌")
        popup().findViewById<View>(R.id.btnConfirm).performClick()
        val renamed = File(file.parent, "新歌.mp3")
        // The rename keeps the extension and folder: 新歌 becomes 新歌.mp3, and the old file is gone.
        assertTrue(renamed.exists() && !file.exists())
        // The list is refreshed on the main looper, so the looper is idled before the title is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("新歌.mp3", activity.title())
        menu(R.id.llpath)
        assertEquals("请前往 ${renamed.path}", popup().findViewById<TextView>(R.id.text).text)

        menu(R.id.lldelete)
        popup().findViewById<View>(R.id.btnConfirm).performClick()
        // Delete must empty the table and hide the list.
        assertEquals(emptyList<ExtractDbEntity>(), store.queryAll(ExtractDbEntity::class.java))
        assertFalse(activity.listed())
        controller.destroy()
        // Destroying the screen must release the player it used for the row.
        assertTrue(Media.released(activity.player))
    }

    /**
     * The screen shows progress as a ProgressDialog fragment; with no fragment, or more than one,
     * this gives null.
     */
    private fun HwExtractAudioActivity.progress() = (supportFragmentManager.fragments.singleOrNull() as ProgressDialog?)?.view

    @Test
    fun hwExtractExtractsWithANameAndShowsSuccess() {
        val activity = Robolectric.buildActivity(HwExtractAudioActivity::class.java).setup().get()
        // The screen opens the gallery when it starts, so the video can be picked at once.
        pickVideo(activity)
        activity.findViewById<View>(R.id.tv_extract).performClick()
        // An empty name only shows this toast.
        assertTrue(Media.shows(ShadowToast.getLatestToast().view, "请先输入名称!"))
        activity.findViewById<EditText>(R.id.et_extract).setText("人声")
        activity.findViewById<View>(R.id.tv_extract).performClick()
        val out = File(FileUtil.getAudioExtractStorageDirectory(activity), "人声.mp3")
        fun message() = activity.progress()?.findViewById<TextView>(R.id.progress_message)?.text.toString()
        // Success names the full output path: the typed name plus .mp3 in the extract directory.
        Media.until { message() == "成功保存至 ${out.path}" }
        assertEquals("mp3", Media.codecs(out.path))
    }

    @Test
    fun hwExtractOfAVideoWithoutSoundShowsTheFailure() {
        val activity = Robolectric.buildActivity(HwExtractAudioActivity::class.java).setup().get()
        // ffmpeg's lavfi testsrc makes a 1 s 64x48 video with no audio stream, so extraction has
        // nothing to take.
        val silent = File(app.filesDir, "无声.mp4").also { Media.run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=64x48:duration=1", it.path) }
        pickVideo(activity, silent)
        activity.findViewById<EditText>(R.id.et_extract).setText("无声")
        activity.findViewById<View>(R.id.tv_extract).performClick()
        Media.until { activity.progress() != null }
        val view = activity.progress()!!
        assertTrue(view.findViewById<TextView>(R.id.progress_message).text.startsWith("处理失败"))
        // createdFromResId shows which drawable was set, here the failure icon.
        assertEquals(R.drawable.ic_baseline_priority_fail, shadowOf(view.findViewById<ImageView>(R.id.progress_image).drawable).createdFromResId)
    }
}
