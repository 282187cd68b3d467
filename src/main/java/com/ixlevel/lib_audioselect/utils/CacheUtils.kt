package com.ixlevel.lib_audioselect.utils

import com.blankj.utilcode.util.EncryptUtils
import com.ixlevel.lib_audioselect.entity.AudioMediaEntity
import com.lansadex.lib_base.app.BaseApplication
import java.io.File

// Downloaded online songs, each kept under the MD5 of its address
object CacheUtils {
    fun cacheFile(url: String): File = File(
        BaseApplication.application!!.getExternalFilesDir("online_music"),
        EncryptUtils.encryptMD5ToString(url) + "." + url.substringAfterLast('.')
    )

    fun checkOnLineMusicIsDownload(item: AudioMediaEntity) = File(item.path).exists()
}
