/*
 * Turns one TTS save state into UI feedback: Start shows a loading indicator, Error stops it and
 * shows a failure tip, and Done either deletes a header-only file or collects its size, guessed
 * MIME type, id and duration. It then hands them to TtsHomeSaveAction through launchIO and shows a
 * success tip.
 */
package com.lansadex.module_audio_converter.ui.feature.tts

import android.content.Context

import com.lansadex.module_audio_converter.AudioConverterDialog

import java.io.File
import java.net.URLConnection

internal class TtsSaveAndAddHandler(
    private val state: TTSHelper.TTSState,
    private val activity: AudioTTSActivity,
    private val context: Context,
    private val title: String,
    private val fileName: String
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
                    val size = file.length()
                    // The MIME type is guessed from the file name's extension alone, so it can be
                    // null for an unrecognised extension.
                    val type = URLConnection.guessContentTypeFromName(file.name)
                    // The id comes from the path string's hashCode, so saving the same path again
                    // gives the same id, while two different paths can still collide.
                    val id = state.path.hashCode().toLong()
                    val duration = activity.getAudioDuration(state.path)
                    activity.launchIO(
                        TtsHomeSaveAction(type,state,id,title,size,fileName,duration)
                    )
                    AudioConverterDialog.tipDialog(context, "保存成功,已添加至首页")
                }
            }
        }
    }
}
