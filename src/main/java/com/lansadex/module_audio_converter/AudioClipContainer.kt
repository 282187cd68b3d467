package com.lansadex.module_audio_converter

import android.content.Context
import android.util.AttributeSet

// The converter's clip bar: tinyview's AudioClipContainer under this package's name
class AudioClipContainer(context: Context, attrs: AttributeSet?) :
    com.calnobex.tinyview.audio.AudioClipContainer(context, attrs)
