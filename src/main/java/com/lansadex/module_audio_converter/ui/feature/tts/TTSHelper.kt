package com.lansadex.module_audio_converter.ui.feature.tts

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import java.io.File

/**
 * Speaks text into a WAV file with the system's text-to-speech engine and reports the states of
 * each save; the engine reports on its own thread.
 */
class TTSHelper(context: Context) {

    sealed class TTSState {
        object Start : TTSState()
        object Error : TTSState()
        class Done(val path: String) : TTSState()
    }

    private val textToSpeech = TextToSpeech(context, null)

    fun save(text: String, file: File, onState: (TTSState) -> Unit) {
        textToSpeech.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String) = onState(TTSState.Start)

            override fun onDone(utteranceId: String) = onState(TTSState.Done(file.path))

            @Suppress("OVERRIDE_DEPRECATION")
            override fun onError(utteranceId: String) = onState(TTSState.Error)
        })
        if (textToSpeech.synthesizeToFile(text, null, file, file.name) != TextToSpeech.SUCCESS) {
            onState(TTSState.Error)
        }
    }

    fun release() = textToSpeech.shutdown()
}
