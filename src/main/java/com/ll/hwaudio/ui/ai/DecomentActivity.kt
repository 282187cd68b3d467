/*
 * Shows one processed audio file with its length and size, plays it, and on save writes it into
 * the Music folder under the typed name. Depending on the title it writes by format conversion, by
 * an FFmpeg tempo and pitch filter, or by plain copy. The work runs on the IO dispatcher inside a
 * loading dialog. On success the file is announced to the media store, and for 音频提取 it is also
 * recorded in the extract table; then the screen closes.
 */
package com.ll.hwaudio.ui.ai

import android.net.Uri
import android.text.format.DateUtils
import android.text.format.Formatter
import android.view.View
import android.widget.RadioButton
import androidx.lifecycle.lifecycleScope
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.blankj.utilcode.util.ToastUtils
import com.calnobex.tinyview.Processor
import com.calnobex.tinyview.audio.AudioProcessor
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.lansadex.lib_base.app.old.OldBaseActivity1
import com.lansadex.lib_base.app.old.OldBaseViewModel
import com.lansadex.lib_base.utils.MediaUtils
import com.lansadex.lib_data.old.database.DaoUtils
import com.lansadex.lib_data.old.entity.db.ExtractDbEntity
import com.ll.hwaudio.config.ExportParameter
import com.ll.hwaudio.databinding.ActivityDecomentBinding
import com.ll.hwaudio.util.FileUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The export screen every tool hands its output to ("name" = the tool's title, "file" = the
 * output): shows the file and plays it, and saves it under the name typed into the Music folder,
 * converted to the chosen format for 格式转换, at the speed and tone given for 变速变调.
 */
class DecomentActivity : OldBaseActivity1<OldBaseViewModel, ActivityDecomentBinding>() {

    private val title by lazy { intent.getStringExtra("name").orEmpty() }
    private val file by lazy { File(intent.getStringExtra("file").orEmpty()) }
    private val player by lazy { SimpleExoPlayer.Builder(this).build() }

    // The output formats AudioProcessor.convert maps
    private val formats = listOf("mp3", "wav", "flac", "aac", "m4a", "wma")
    private var format = "mp3"

    override fun createViewModel() = OldBaseViewModel()

    override fun createViewBinding() = ActivityDecomentBinding.inflate(layoutInflater)

    override fun initView() {
        binding.ivBack.setOnClickListener { finish() }
        binding.tvTitle.text = title
        binding.tvName.text = file.name
        // getDuration gives milliseconds; formatElapsedTime takes seconds, so 125000 ms becomes
        // 125 and shows as "02:05". An unreadable file shows "00:00".
        binding.tvTime.text = "时长：" + DateUtils.formatElapsedTime(FileUtils.getDuration(file.path) / 1000)
        binding.tvSize.text = "大小：" + Formatter.formatFileSize(this, file.length())
        binding.pcvPlayer.player = player
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(file)))
        player.prepare()
        // Format buttons appear only for 格式转换, and the one matching the default format starts
        // checked; tapping a button sets the format that save uses.
        if (title == "格式转换") formats.forEach { f ->
            binding.rgFormat.addView(RadioButton(this).apply {
                id = View.generateViewId()
                text = f
                isChecked = f == format
                setOnClickListener { format = f }
            })
        }
        binding.tvSave.setOnClickListener { save() }
    }

    private fun save() {
        val name = binding.etName.text.toString().trim()
        if (name.isBlank()) {
            ToastUtils.showLong("请先输入名称!")
            return
        }
        // The suffix is the chosen format only for 格式转换, otherwise the input's: name "song" with
        // input "a.m4a" gives "song.m4a" in the Music folder.
        val out = File(com.lansadex.lib_base.utils.FileUtils.getMusicFile(), name + "." + if (title == "格式转换") format else file.extension)
        // Playback stops before the output is written.
        player.pause()
        showLoadingDialog()
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                // A thrown exception becomes a failure result, so the dialog is still hidden and
                // the failure toast shown.
                runCatching { write(out) }.getOrElse { Processor.failure(it.toString()) }
            }
            hideLoadingDialog()
            // Any result that is not a Success counts as a failure, and the screen stays open for
            // another try.
            if (result !is Processor.Success) {
                showToast("保存失败")
                return@launch
            }
            MediaUtils.notifyMedia(this@DecomentActivity, out.path)
            // Only audio extraction output is recorded in the extract table, with its duration in
            // ms.
            if (title == "音频提取") {
                DaoUtils.getExtractManager().insert(ExtractDbEntity(out.name, out.path, FileUtils.getDuration(out.path)))
            }
            ToastUtils.showLong("成功保存至 ${out.path}")
            finish()
        }
    }

    private fun write(out: File): Processor = when (title) {
        "格式转换" -> AudioProcessor.convert(file.path, out.path)
        "变速变调" -> {
            // Speeds sent in the intent come first, and the values kept in ExportParameter are the
            // fallback.
            val speed = intent.getFloatExtra("currentSpeed", ExportParameter.speed)
            val tone = intent.getFloatExtra("currentTone", ExportParameter.tone)
            // -y overwrites an existing output. Speed 1.5 and tone 1 give the filter
            // "rubberband=tempo=1.5:pitch=1.0".
            val cmd = arrayOf("-y", "-i", file.path, "-af", "rubberband=tempo=$speed:pitch=$tone", out.path)
            if (FFmpeg.execute(cmd) == Config.RETURN_CODE_SUCCESS) Processor.success(out.path) else Processor.failure("ffmpeg error")
        }
        else -> {
            // Kotlin's copyTo with overwrite deletes an existing target first, so copying a file
            // onto its own path would destroy it. In that case the copy is skipped and the file
            // already is the output.
            if (file.absolutePath != out.absolutePath) file.copyTo(out, true)
            Processor.success(out.path)
        }
    }

    override fun onPause() {
        super.onPause()
        player.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }
}
