/*
 * Screen that lets the user pick a range of one audio file and export it as a new MP3. The source
 * path arrives in the Film extra and is loaded into flimView. Tapping tvDao runs an FFmpeg clip
 * over flimView's current start and end. On success it opens DecomentActivity with the output
 * path. An information-flow ad is loaded in onResume and destroyed in onDestroy.
 */
package com.ll.hwaudio.ui.film

import android.content.Intent
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.lansadex.lib_base.app.old.OldBaseActivity1
import com.lansadex.lib_base.app.old.OldBaseViewModel
import com.lansadex.lib_base.utils.FileUtils
import com.gyf.immersionbar.ImmersionBar
import com.ijianji.lib_audio_track.utils.TimeUtils
import com.ll.hwaudio.databinding.ActivityFilmBinding
import com.ll.hwaudio.ui.ai.DecomentActivity
import com.sc.lib_ad.destroyInformationFlowAd
import com.sc.lib_ad.loadInformationFlowAd
import java.io.File

class FilmActivity : OldBaseActivity1<OldBaseViewModel,ActivityFilmBinding>() {

    /**
     * Lazy, so the intent is read on first use in initView; a missing extra yields an empty path.
     */
    private val path by lazy { intent.getStringExtra("Film")?:"" }

    override fun createViewModel(): OldBaseViewModel = OldBaseViewModel()

    override fun createViewBinding(): ActivityFilmBinding = ActivityFilmBinding.inflate(layoutInflater)

    override fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()

        binding.ivBack.setOnClickListener { finish() }

        binding.flimView.addAudio(path)

        binding.tvDao.setOnClickListener {
            showLoadingDialog()
            // The millisecond timestamp names the file, so each export writes a new file inside
            // the music folder.
            val out = FileUtils.getMusicFile().path + File.separator + System.currentTimeMillis() + ".mp3"
            // FFmpeg.execute runs on the calling thread and returns the exit code.
            val rc = FFmpeg.execute(getClipCommand(path,out,binding.flimView.getStart(),binding.flimView.getEnd()))
            hideLoadingDialog()
            // Only a success code opens the next screen, which is passed the same out path that
            // FFmpeg wrote to.
            if (rc == Config.RETURN_CODE_SUCCESS) {
                startActivity(Intent(this, DecomentActivity::class.java)
                    .putExtra("name", "音频剪辑")
                    .putExtra(
                        "file",
                        out
                    ))

            } else {
                showToast("音频裁剪失败！")
            }
        }

    }

    /**
     * Builds ffmpeg arguments: the input, -ss for the start offset, -t for the length (end minus
     * start), and -y to overwrite the output. With start 2000 and end 7000, the clip begins 2 s in
     * and lasts 5 s.
     */
    private fun getClipCommand(audioPath: String, outputPath: String, start: Long, end: Long): Array<String> {
        val commandList: MutableList<String> = ArrayList()
        commandList.add("-i")
        commandList.add(audioPath)
        commandList.add("-ss")
        commandList.add(TimeUtils.msecToTime(start))
        commandList.add("-t")
        commandList.add(TimeUtils.msecToTime(end - start))
        commandList.add("-y")
        commandList.add(outputPath)
        return commandList.toTypedArray()
    }

    override fun onResume() {
        super.onResume()
        loadInformationFlowAd(binding.ad)
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyInformationFlowAd()
    }
}
