/*
 * Binds each sleep-music row to a shared MediaControllerManager and lets the user save the track's
 * bundled asset to local storage. onBind and setExtraOnClickEvent both use the controller's
 * current media ID and playing flag: one marks the play button, the other either queues the item
 * or pauses it. Download first asks for MANAGE_EXTERNAL_STORAGE, then opens a dialog that copies
 * the asset and shows progress. On success the dialog shows a clickable saved path that opens a
 * viewer through FileProvider.
 */
package com.lansadex.module_host_qingyinyue

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.view.isGone
import com.lansadex.lib_base.adapter.binding.BindingRvAdapter
import com.lansadex.lib_base.utils.FileUtils
import com.lansadex.lib_base.utils.MediaUtils
import com.lansadex.lib_base.utils.download.FileDownloadListener
import com.lansadex.lib_base.utils.download.FileDownloadUtils
import com.lansadex.lib_dialog.dialog.DialogBuilder
import com.lansadex.lib_dialog.dialog.createCustomDialogBuilder
import com.lansadex.lib_permission.PermissionBuilder
import com.lansadex.module_host_qingyinyue.data.AssetsSleepMusic
import com.lansadex.module_host_qingyinyue.databinding.DialogMusicImportDownloadBinding
import com.lansadex.module_host_qingyinyue.databinding.ItemQingyinyue2Binding
import com.lansadex.module_media_controller.MediaControllerManager
import java.io.File

class QingYinYueAdapter2(
    private val controllerManager: MediaControllerManager,
) : BindingRvAdapter<AssetsSleepMusic, ItemQingyinyue2Binding>() {
    override fun onBind(
        binding: ItemQingyinyue2Binding,
        item: AssetsSleepMusic,
        position: Int,
    ) {
        // Covers cycle through the eight images by position, e.g. position 10 gives 10 % 8 = 2,
        // pic_003, so they repeat every eight rows.
        binding.itemCover.setImageResource(imgs[position % imgs.size])
        binding.itemTitle.text = item.name.substringBeforeLast(".mp3")
        binding.itemDuration.isGone = true
        val playingID = controllerManager.mediaID
        val id = item.id.toLong()
        // Selected only when something is loaded, its ID equals this item's numeric ID, and
        // playback is running; the current track shows as unselected while paused.
        val isSelected = playingID != null && playingID == id && controllerManager.isPlaying
        binding.itemPlay.isSelected = isSelected
        binding.itemDownload.setOnClickListener {
            download(it, item)
        }
    }

    override fun setExtraOnClickEvent(
        item: AssetsSleepMusic,
        position: Int,
    ) {
        val playingID = controllerManager.mediaID
        val id = item.id.toLong()
        // Same test as in onBind, so tapping a row shown as playing pauses it, and any other tap
        // (different track, nothing loaded, or this track paused) hands the item to the
        // controller.
        if (playingID == null || playingID != id || !controllerManager.isPlaying) {
            /**
             * 未播放
             */
            controllerManager.addMediaItem(item.toMedia3Item())
        } else {
            /**
             * 播放中
             */
            controllerManager.pause()
        }
    }

    private fun download(
        view: View,
        item: AssetsSleepMusic,
    ) {
        // The dialog is reached only through onGranted; a refusal leads to nothing further here.
        PermissionBuilder(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            .setMessage(Manifest.permission.MANAGE_EXTERNAL_STORAGE, "用于存储音频文件")
            .onGranted {
                downloadDialog(view, item)
            }.build(view.context)
    }

    private fun downloadDialog(
        view: View,
        item: AssetsSleepMusic,
    ) {
        // Non-cancelable, so the tvCancel listener set at the end of onBind2 is what closes it;
        // the copy starts as soon as the view is bound.
        DialogBuilder(view.context)
            .setMarginHorizontal(65)
            .setIsCancelable(false)
            .createCustomDialogBuilder<DialogMusicImportDownloadBinding>()
            .onBind2 { binding, dialog ->
                FileDownloadUtils.copyAssetToFile(
                    view.context,
                    "music/${item.name}.mp3",
                    File(FileUtils.downloadFile, "${item.name}.mp3"),
                    object : FileDownloadListener {
                        override fun onProgressUpdate(percentage: Int) {
                            binding.tvProgress.text = "保存中...${percentage}%"
                        }

                        // Failure changes only the text; the icon and the cancel label keep their
                        // initial state.
                        override fun onFail(throwable: Throwable) {
                            binding.tvProgress.text = "保存失败"
                        }

                        override fun onSuccess(path: String) {
                            binding.tvCancel.text = "确定"
                            MediaUtils.notifyMedia(view.context, path)
                            binding.ivIcon.setImageResource(R.mipmap.pic_xiazaichenggong)
                            val stringBuilder =
                                SpannableStringBuilder().apply {
                                    append("保存成功,保存位置:")
                                    val clickableSpan =
                                        object : ClickableSpan() {
                                            // Clearing the highlight colour hides the tint
                                            // LinkMovementMethod draws on the tapped span.
                                            override fun onClick(widget: View) {
                                                (widget as TextView).highlightColor = Color.TRANSPARENT
                                                openFileInFileManager(
                                                    widget.context,
                                                    path,
                                                )
                                            }
                                        }
                                    val spanStart = length
                                    // Shortens only the shown path, e.g.
                                    // /storage/emulated/0/Music/a.mp3 becomes /Music/a.mp3, while
                                    // the click handler still gets the full path.
                                    val s = path.removePrefix("/storage/emulated/0")
                                    append(s)
                                    // The span runs from spanStart to the current length, covering
                                    // just the path and not the prefix text.
                                    setSpan(
                                        clickableSpan,
                                        spanStart,
                                        length,
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                                    )
                                }
                            val spannedString = SpannedString(stringBuilder)
                            binding.tvProgress.text = spannedString
                            // ClickableSpan.onClick fires only when the TextView has a
                            // LinkMovementMethod; without it the path is plain text.
                            binding.tvProgress.movementMethod = LinkMovementMethod.getInstance()
                        }
                    },
                )
                binding.tvCancel.setOnClickListener {
                    dialog.dismiss()
                }
            }.show()
    }

    /**
     * getUriForFile needs the authority packageName plus .provider to match a declared
     * FileProvider whose paths include the file. runCatching swallows any exception, and a missing
     * file leaves the call silent.
     */
    fun openFileInFileManager(
        context: Context,
        filePath: String,
    ) {
        runCatching {
            val file = File(filePath)
            if (file.exists()) {
                val intent = Intent(Intent.ACTION_VIEW)
                val uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
                intent.data = uri
                // The read grant lets the receiving app open the content URI without storage
                // permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                // Only start when some app can handle the intent
                if (context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()) {
                    context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Read by index in onBind, so it must stay non-empty or the modulo there divides by zero.
     */
    private var imgs =
        listOf(
            R.mipmap.pic_001,
            R.mipmap.pic_002,
            R.mipmap.pic_003,
            R.mipmap.pic_004,
            R.mipmap.pic_005,
            R.mipmap.pic_006,
            R.mipmap.pic_007,
            R.mipmap.pic_008,
        )
}
