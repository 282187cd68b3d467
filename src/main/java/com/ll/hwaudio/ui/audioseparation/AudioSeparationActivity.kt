/*
 * Runs one FFmpeg audio filter over the file named by the intent extra, writes the result to the
 * cache folder, and plays it. The key, title and filter are open so a subclass can run another
 * filter through the same steps. The export button passes the result to DecomentActivity once the
 * filter has succeeded; until then it only shows a toast.
 */
package com.ll.hwaudio.ui.audioseparation

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.calnobex.tinyview.tools.suffix
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.lansadex.lib_base.app.old.OldBaseActivity1
import com.lansadex.lib_base.app.old.OldBaseViewModel
import com.ll.hwaudio.databinding.ActivitySeparationBinding
import com.ll.hwaudio.ui.ai.DecomentActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 伴奏提取: keeps the accompaniment of the file in the "AudioSeparation" extra, removing the voice,
 * plays it, and hands it to DecomentActivity.
 */
open class AudioSeparationActivity : OldBaseActivity1<OldBaseViewModel, ActivitySeparationBinding>() {

    protected open val key = "AudioSeparation"
    protected open val name = "伴奏提取"

    // The voice sits in the middle of a stereo mix: each side less the other keeps the rest
    protected open val filter = "aformat=channel_layouts=stereo,pan=stereo|c0=c0-c1|c1=c1-c0"

    private val player by lazy { SimpleExoPlayer.Builder(this).build() }
    /**
     * Null until FFmpeg returns success; it stays null after a failure.
     */
    private var out: String? = null

    override fun createViewModel() = OldBaseViewModel()

    override fun createViewBinding() = ActivitySeparationBinding.inflate(layoutInflater)

    override fun initView() {
        binding.ivBack.setOnClickListener { finish() }
        binding.tvTitle.text = name
        binding.pcvPlayer.player = player
        binding.tvDao.setOnClickListener {
            out?.let { startActivity(Intent(this, DecomentActivity::class.java).putExtra("name", name).putExtra("file", it)) }
                ?: showToast("正在处理，请稍等…")
        }
        val path = intent.getStringExtra(key).orEmpty()
        // The output keeps the input's suffix under a millisecond name, so "/x/a.mp3" gives
        // "<cache>/<millis>.mp3" and separate runs do not clash.
        val target = File(cacheDir, "${System.currentTimeMillis()}.${path.suffix()}").path
        binding.tvState.text = "正在处理，请稍等…"
        lifecycleScope.launch {
            // FFmpeg.execute blocks until the command ends, so it runs on the IO dispatcher. -vn
            // drops any video stream so only audio is written, and -y overwrites.
            val code = withContext(Dispatchers.IO) { FFmpeg.execute(arrayOf("-y", "-i", path, "-vn", "-af", filter, target)) }
            if (code != Config.RETURN_CODE_SUCCESS) {
                binding.tvState.text = "处理失败"
                return@launch
            }
            // The result is stored and played only after success, so export never hands over a
            // partial file.
            out = target
            binding.tvState.text = "处理完成，试听后可导出"
            player.setMediaItem(MediaItem.fromUri(Uri.fromFile(File(target))))
            player.prepare()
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
