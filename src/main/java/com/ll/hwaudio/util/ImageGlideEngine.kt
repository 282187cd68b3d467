package com.ll.hwaudio.util

import com.lansadex.lib_base.utils.PictureSelectorUtils
import com.luck.picture.lib.engine.ImageEngine

/**
 * PictureSelector's image loading through Glide: lib_base's engine.
 */
object ImageGlideEngine {
    fun createGlideEngine(): ImageEngine = PictureSelectorUtils.GlideEngine
}
