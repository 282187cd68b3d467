/*
 * Runs a voice change or an equalizer over an audio file and turns the editor's callbacks into
 * LoadState values and an output Uri. A caller starts a job with equalizerFile or changeVoiceFile
 * and collects loadState and outUri. It can stop a running job with the matching cancel method.
 * Both jobs go through process, which emits Start before it hands the callback to the editor.
 */
package com.ll.hwaudio.model

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import com.huawei.hms.audioeditor.sdk.ChangeSoundCallback
import com.huawei.hms.audioeditor.sdk.ChangeVoiceOption
import com.huawei.hms.audioeditor.sdk.HAEChangeVoiceFile
import com.huawei.hms.audioeditor.sdk.HAEEqualizerFile
import com.huawei.hms.audioeditor.sdk.util.FileUtil
import com.ll.hwaudio.dialog.LoadState
import com.ll.hwaudio.util.ErrorCode
import java.io.File
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Voice change and equalizer of a file, written under the given name to the audio editor's
 * folder. The editor reports on its own thread; loadState keeps every state in order (a quick
 * success still follows its start), and outUri becomes the written file.
 */
class ChangeSoundViewModel(application: Application) : AndroidViewModel(application) {

    val outUri = MutableStateFlow<Uri?>(null)

    /**
     * With no replay, states emitted while nobody collects are lost. A slow collector gets up to
     * 64 buffered states, and past that the oldest are dropped, so tryEmit never blocks the
     * editor's thread.
     */
    val loadState = MutableSharedFlow<LoadState>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Each processor is created once and kept, so the cancel methods reach the job that is
     * running.
     */
    private val equalizer = HAEEqualizerFile()
    private val changeVoice = HAEChangeVoiceFile()

    fun equalizerFile(bands: IntArray, path: String, name: String) {
        equalizer.setEqValueOfFile(bands)
        process { equalizer.applyAudioFile(path, outDir(), name, it) }
    }

    fun cancelEqualizerFile() = equalizer.cancel()

    fun changeVoiceFile(type: ChangeVoiceOption.VoiceType, path: String, name: String) {
        changeVoice.changeVoiceOption(ChangeVoiceOption().apply { setVoiceType(type) })
        process { changeVoice.applyAudioFile(path, outDir(), name, it) }
    }

    fun cancelChangeVoiceFile() = changeVoice.cancel()

    private fun outDir() = FileUtil.getAudioExtractStorageDirectory(getApplication())

    /**
     * Start is emitted before run is called, so it comes before any callback, even one the editor
     * makes at once.
     */
    private fun process(run: (ChangeSoundCallback) -> Unit) {
        loadState.tryEmit(LoadState.Start("正在处理，请稍等…"))
        run(object : ChangeSoundCallback {
            override fun onProgress(progress: Int) {
                loadState.tryEmit(LoadState.Loading("正在处理，请稍等…", progress))
            }

            override fun onSuccess(outPath: String) {
                // outUri is set before Success goes out, so a collector that reacts to Success
                // reads the new file.
                outUri.value = Uri.fromFile(File(outPath))
                loadState.tryEmit(LoadState.Success("成功保存至 $outPath"))
            }

            override fun onFail(errorCode: Int) {
                loadState.tryEmit(LoadState.Fail(ErrorCode.getError(errorCode)))
            }

            override fun onCancel() {
                loadState.tryEmit(LoadState.Cancel("已取消"))
            }
        })
    }
}
