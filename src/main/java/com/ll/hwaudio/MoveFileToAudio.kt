package com.ll.hwaudio

import android.content.Context
import com.lansadex.lib_base.utils.FileUtils
import com.lansadex.lib_base.utils.MediaUtils
import java.io.File

// 添加到音乐: copies the file into the shared Music folder and has the media store add the copy
fun MoveFileToAudio(context: Context, path: String) {
    val source = File(path)
    val target = File(FileUtils.getMusicFile(), source.name)
    if (target.absolutePath != source.absolutePath) source.copyTo(target, true)
    MediaUtils.notifyMedia(context, target.path)
}
