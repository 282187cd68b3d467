package com.lansadex.module_audio_converter

import android.content.Context
import androidx.appcompat.app.AlertDialog

object AudioConverterDialog {
    // 提示: the message with an OK button
    fun tipDialog(context: Context, message: String) {
        AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show()
    }
}
