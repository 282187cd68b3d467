/*
 * Wraps PictureSelector in a builder. You choose the media type and single or multiple mode and
 * set a listener, then build opens the gallery, and one Result comes back for each picked item.
 */
package com.lansadex.lib_base.utils

import android.content.Context
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

/**
 * Opens PictureSelector's gallery for the chosen type; each picked item reaches the result
 * listener with its path (a content Uri on newer systems).
 */
object PicSelector {

    class Result(val uriPath: String)

    class Build(private val context: Context) {
        /**
         * Until these are set, the builder picks videos in multiple mode and ignores the results.
         */
        private var type = PictureSelectorUtils.SelectType.Video
        private var single = false
        private var listener: (Result) -> Unit = {}

        fun selectType(type: PictureSelectorUtils.SelectType) = apply { this.type = type }

        fun isSingleMode(single: Boolean) = apply { this.single = single }

        fun setResultListener(listener: (Result) -> Unit) = apply { this.listener = listener }

        fun build() {
            PictureSelector.create(context).openGallery(type.mimeType)
                .setImageEngine(PictureSelectorUtils.GlideEngine)
                .setSelectionMode(if (single) SelectModeConfig.SINGLE else SelectModeConfig.MULTIPLE)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>) {
                        // The listener runs once for each picked item, in the order they are
                        // returned; a cancel calls nothing.
                        result.forEach { listener(Result(it.path)) }
                    }

                    override fun onCancel() {}
                })
        }
    }
}
