/*
 * Maps one TTS save state to UI feedback for saving to storage only: loading on Start, a failure
 * tip on Error, and on Done either discards a header-only file or registers the file via
 * MediaUtils and shows where it was saved.
 */
package com.lansadex.module_audio_converter.ui.feature.tts

import android.content.Context

import com.lansadex.lib_base.utils.MediaUtils
import com.lansadex.module_audio_converter.AudioConverterDialog

import java.io.File

internal class TtsSaveStateHandler(
    private val state: TTSHelper.TTSState,
    private val activity: AudioTTSActivity,
    private val context: Context
) {
    fun handle() {
        when (state) {
            TTSHelper.TTSState.Start -> {
                activity.showLoading("保存中...")
            }
            TTSHelper.TTSState.Error -> {
                activity.stopLoading()
                AudioConverterDialog.tipDialog(context, "保存失败")
            }
            is TTSHelper.TTSState.Done -> {
                activity.stopLoading()
                val file = File(state.path)
                // A 44-byte file holds only the WAV header, so no audio was produced
                if (file.length() == 44L) {
                    AudioConverterDialog.tipDialog(context, "文本过长,生成失败")
                    file.delete()
                } else {
                    // The media store is notified before the success tip, so the file is handed to
                    // MediaUtils before the user is pointed at it.
                    MediaUtils.notifyMedia(context, state.path)
                    // The shown path drops the "/storage/emulated/0/" prefix, e.g.
                    // "/storage/emulated/0/Music/a.wav" appears as "Music/a.wav", while a path
                    // without that prefix appears whole.
                    AudioConverterDialog.tipDialog(
                        context,
                        """
                                    保存成功
                                    
                                    可前往文件管理查看文件
                                    路径: ${state.path.removePrefix("/storage/emulated/0/")}
                                    """.trimIndent()
                    )
                }
            }
        }
    }
}
