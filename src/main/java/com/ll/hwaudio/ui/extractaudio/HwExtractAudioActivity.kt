/*
 * Lets the user pick one video, plays it, and extracts its audio track to a named file through the
 * audio editor SDK. The gallery picker opens as soon as the activity is created. Its result
 * callback builds a URI, starts playback and only then wires the extract button. Extraction
 * reports back through the AudioExtractCallBack methods this activity implements, and each of them
 * pushes a LoadState to the progress dialog on the UI thread. Cancelling the picker closes the
 * activity.
 */
package com.ll.hwaudio.ui.extractaudio

import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.huawei.hms.audioeditor.sdk.AudioExtractCallBack
import com.huawei.hms.audioeditor.sdk.HAEAudioExpansion
import com.huawei.hms.audioeditor.sdk.util.FileUtil
import com.ll.hwaudio.databinding.ActivityHwExtractAudioActivityBinding
import com.ll.hwaudio.dialog.LoadState
import com.ll.hwaudio.dialog.ProgressDialog
import com.ll.hwaudio.util.ErrorCode
import com.ll.hwaudio.util.FileUtils
import com.ll.hwaudio.util.ImageGlideEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.io.File

class HwExtractAudioActivity : AppCompatActivity(), AudioExtractCallBack {
    private val binding by lazy {
        ActivityHwExtractAudioActivityBinding.inflate(
            layoutInflater
        )
    }
    private val player: SimpleExoPlayer by lazy {
        SimpleExoPlayer.Builder(this).build()
    }

    private val progressDialog by lazy {
        ProgressDialog(supportFragmentManager, localClassName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.ivClose.setOnClickListener { finish() }
        // The picker opens at once, so the screen stays empty until a video is chosen or the
        // picker is cancelled.
        initVideo()
    }

    private fun initVideo() {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofVideo())
            .setImageEngine(ImageGlideEngine.createGlideEngine())
            .isDisplayCamera(true)
            .setImageSpanCount(4)
            .setMinVideoSelectNum(1)
            .setMaxVideoSelectNum(1)
            .isPreviewImage(false)
            .setSelectionMode(SelectModeConfig.SINGLE).forResult(object :
                OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    // From Android Q on, the selected path is already a content URI string
                    val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Uri.parse(result[0].path)
                    } else {
                        // Before Q the picker returns a plain file path, so it is wrapped as a
                        // file URI.
                        Uri.fromFile(File(result[0].path))
                    }
                    binding.pvPlayer.player = player
                    player.setMediaItem(MediaItem.fromUri(uri))
                    player.prepare()
                    player.play()
                    // The extract button does nothing until a video is selected, and each tap
                    // reads the name field again.
                    binding.tvExtract.setOnClickListener {
                        // The SDK call takes a path string, so the URI is turned back into one
                        // here.
                        extractAudio(FileUtils.getRealPath(this@HwExtractAudioActivity, uri))
                    }
                }

                override fun onCancel() {
                    ToastUtils.showLong("请先选择视频！")
                    finish()
                }

            })
    }

    private fun extractAudio(realPath: String) {
        val outFileName = binding.etExtract.text.toString()
        // A blank or whitespace-only name stops before any SDK call and leaves the dialog
        // untouched.
        if (outFileName.isBlank()) {
            ToastUtils.showLong("请先输入名称!")
            return
        }
        val outputAudioPath =
            FileUtil.getAudioExtractStorageDirectory(this)
        // Passing the activity as the callback routes results to onSuccess, onProgress, onFail and
        // onCancel below.
        HAEAudioExpansion.getInstance().extractAudio(
            this,
            realPath,
            outputAudioPath,
            outFileName,
            this
        )
    }

    override fun onSuccess(path: String) {
        // Scanning makes the new file visible to media apps, and the null listener ignores the
        // scan's outcome.
        MediaScannerConnection.scanFile(this, arrayOf(path), arrayOf("audio/*"), null)
        runOnUiThread {
            progressDialog.updateState(LoadState.Success("成功保存至 $path"))
        }
    }

    override fun onProgress(progress: Int) {
        runOnUiThread {
            // A progress value of 100 or more is dropped, so a final 100 never shows as loading
            // and the Success state from onSuccess marks completion.
            if (progress < 100) {
                progressDialog.updateState(LoadState.Loading("正在转换，请稍等…", progress))
            }
        }
    }

    override fun onFail(errorCode: Int) {
        runOnUiThread {
            progressDialog.updateState(LoadState.Fail(ErrorCode.getError(errorCode)))
        }
    }

    override fun onCancel() {
        runOnUiThread {
            progressDialog.updateState(LoadState.Cancel("已取消"))
        }
    }

    override fun onPause() {
        super.onPause()
        player.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing frees the player's decoders and resources, and the player cannot be used after
        // this.
        player.release()
    }
}
