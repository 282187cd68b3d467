package com.ixlevel.lib_audioselect.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * 音频: a row of the media database (an audio file on this device, or an online song with its
 * download and cover addresses), keyed by uri. isDownload tells whether an online song is being
 * downloaded, progress how far (percent); neither is stored.
 */
@Entity(tableName = "audio_media_entity")
class AudioMediaEntity(
    @PrimaryKey val uri: String,
    val path: String,
    val realPath: String,
    val mimeType: String,
    val size: Long,
    val duration: Long,
    val mediaName: String,
    val type: Int
) {
    var createTime: Long = 0
    var downloadUrl: String = ""
    var coverUrl: String = ""
    var onLineId: Int = 0

    @Ignore
    var isDownload: Boolean = false

    @Ignore
    var progress: Int = 0
}
