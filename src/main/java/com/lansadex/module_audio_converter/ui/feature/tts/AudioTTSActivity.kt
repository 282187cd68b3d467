package com.lansadex.module_audio_converter.ui.feature.tts

import android.app.Dialog
import android.media.MediaMetadataRetriever
import androidx.appcompat.app.AlertDialog
import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.lib_base.utils.FileUtils
import com.lansadex.module_audio_converter.databinding.ActivityAudioTtsBinding
import java.io.File

/**
 * 文字转语音: the typed text is spoken into a WAV file in the music folder. Save reports the file;
 * save and add also puts it on the home list.
 */
class AudioTTSActivity : BaseActivity<BaseViewModel, ActivityAudioTtsBinding>(ActivityAudioTtsBinding::inflate) {

    private lateinit var ttsHelper: TTSHelper
    private var loading: Dialog? = null

    override fun initView() {
        setTopView(binding.titleBar)
        binding.titleBar.setTitle("文字转语音")
        // Made at once, so that the engine is ready by the first save
        ttsHelper = TTSHelper(this)
        binding.btnSave.setOnClickListener {
            save { state, _ -> TtsSaveStateHandler(state, this, this).handle() }
        }
        binding.btnSaveAdd.setOnClickListener {
            save { state, file -> TtsSaveAndAddHandler(state, this, this, file.nameWithoutExtension, file.name).handle() }
        }
    }

    private fun save(handle: (TTSHelper.TTSState, File) -> Unit) {
        val file = File(FileUtils.getMusicFile(), "文字转语音_${System.currentTimeMillis()}.wav")
        ttsHelper.save(binding.etText.text.toString(), file) { runOnUiThread { handle(it, file) } }
    }

    fun showLoading(message: String) {
        loading = AlertDialog.Builder(this).setMessage(message).setCancelable(false).show()
    }

    fun stopLoading() {
        loading?.dismiss()
    }

    // In ms; 0 when the file has no duration
    fun getAudioDuration(path: String): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0
        } finally {
            retriever.release()
        }
    }

    internal fun launchIO(action: TtsHomeSaveAction) = launchIO { action.save(applicationContext) }

    override fun onDestroy() {
        super.onDestroy()
        ttsHelper.release()
    }
}
